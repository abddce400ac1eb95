/*
 * One page of the studio pager, showing a single `Studio` passed in through the fragment
 * arguments. `newInstance` stores the studio under `KEY_STUDIO`. `onCreateView` inflates the
 * layout only once, reuses that root view on later calls, then looks up child views and fills them
 * from the arguments. `onDestroyView` detaches the kept root from its parent so a later
 * `onCreateView` can return it again.
 */
package com.hk515.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseFragment;
import com.hk515.docclient.R;
import com.hk515.entity.Studio;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.StringUtils;
import com.hk515.view.lableview.LableViewGroup;

/**
 * 医馆Tab中医馆的ViewPager
 */
public class StudioPagerFragment extends BaseFragment {
	
    /**
     * Kept across view destruction, so the layout is inflated only on the first onCreateView.
     */
    private View rootView2;
    private TextView nameText, ownerNameText, introText;
    ImageView bgImage;
    private ImageView ownerImage;
    private LableViewGroup goodAtLabels;

    Studio studio;
    
	/**
	 * The studio travels as a Serializable argument, so it is still available when the fragment is
	 * recreated.
	 */
	public static StudioPagerFragment newInstance(Studio studio) {
		StudioPagerFragment f = new StudioPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_STUDIO", studio);
        f.setArguments(bundle);
		return f;
	}
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {

		
        if (rootView2 == null) {
            // Inflated with no parent, so onCreateView can hand the same view back on later calls.
            rootView2 = inflater.inflate(R.layout.fragment_studio_pager, null);
        }

        // findViews must run before bindData, which writes into the views it looks up.
        findViews();
        bindData();
        
        // A pre-draw listener is added on every onCreateView call, including calls that reuse the
        // root view.
        bgImage.getViewTreeObserver().addOnPreDrawListener(new StudioBannerPreDrawListener(this));

        return rootView2;
	}
	
	
	@SuppressWarnings("unchecked")
	private void bindData() {
		
		// The studio is read from the arguments again on each bind.
		studio = (Studio) getArguments().getSerializable("KEY_STUDIO");
		
		// With no studio, the views keep whatever the layout defines.
		if(studio != null) {
	        ImageDisplayer.displayImage(studio.getHomePagePicUrl(), bgImage, R.drawable.icon_studio_default_banner);
			ImageDisplayer.displayImageWithDefault(studio.getOwnerPicUrl(), ownerImage, R.drawable.icon_photo_doctor_default);
			nameText.setText(studio.getRoomName());
			introText.setText(studio.getIntro());
			// A null creator name yields "负责人  " followed by nothing.
			ownerNameText.setText("负责人  " + StringUtils.emptyIfNull(studio.getCreateUserName()));
			
			// A null or empty label list hides the label group and shows the "no specialties" text
			// instead.
			if(studio.getGoodAtLables() == null || studio.getGoodAtLables().size() <= 0) {
				goodAtLabels.setVisibility(View.GONE);
				rootView2.findViewById(R.id.text_has_no_goodat).setVisibility(View.VISIBLE);
			} else {
				goodAtLabels.setLabels(studio.getGoodAtLables(), false, 14);
			}
		}
		
	}

	
	private void findViews() {
		
		bgImage = (ImageView) rootView2.findViewById(R.id.image_studio_bg);
		ownerImage = (ImageView) rootView2.findViewById(R.id.image_studio_owner);
		
		nameText = (TextView) rootView2.findViewById(R.id.text_studio_name);
		ownerNameText = (TextView) rootView2.findViewById(R.id.text_studio_owner_name);
		introText = (TextView) rootView2.findViewById(R.id.text_studio_intro);
		
		goodAtLabels = (LableViewGroup) rootView2.findViewById(R.id.layout_lables);
		
		// Clicking anywhere on the page goes to `StudioPagerClickListener`.
		rootView2.setOnClickListener(new StudioPagerClickListener(this));
	}

	
	@Override
	public void onDestroyView() {
		// After the base call, the kept root is removed from its container so the next
		// onCreateView can return it without it still having a parent.
		super.onDestroyView();
		
		((ViewGroup) rootView2.getParent()).removeView(rootView2);
	}
}
