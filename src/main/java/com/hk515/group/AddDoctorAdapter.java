/*
 * Shows a list of doctors to add as friends, one row per DoctorInfo. Each row has a photo, the
 * name and hospital details, an action button whose label and style follow the doctor's state, and
 * a pinyin letter header. The header appears only on the first row of each letter group. Clicks on
 * the button go to the hosting Activity, which must implement View.OnClickListener; the button's
 * tag carries the row's DoctorInfo.
 */
package com.hk515.group;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.StringUtils;

import java.util.List;

public class AddDoctorAdapter extends ListBaseAdapter {
	/**
	 * When false, rows collapse the photo to zero width; set only by the three-argument
	 * constructor.
	 */
	private boolean isShowPhoto = true;

	public AddDoctorAdapter(Activity activity, List list) {
		super(activity, list);
	}
	public AddDoctorAdapter(Activity activity, List list, boolean isShowPhoto) {
		super(activity, list);
		this.isShowPhoto = isShowPhoto;
	}

	@Override
	public BaseBindableView getHolder() {
		// The no-argument form yields no holder; rows are built through the Activity overload
		// below.
		return null;
	}

	@Override
	public BaseBindableView getHolder(Activity activity) {
		return new DoctorViewHolder(activity);
	}

	public class DoctorViewHolder extends BaseBindableView<DoctorInfo> {
		TextView nameText, alphaText, actionButton, departmentText, professionalText, hospitalText;
		ImageView photoView;
		public DoctorViewHolder(Activity activity) {
			super(activity);
		}

		@Override
		public View createView() {
			return null;
		}

		@Override
		public View createViewForActivity(Activity activity) {
			View view = View.inflate(activity, R.layout.item_doctor_info_add, null);
			photoView = (ImageView)view.findViewById(R.id.image_photo);
			nameText = (TextView)view.findViewById(R.id.text_name);
			alphaText = (TextView)view.findViewById(R.id.text_alpha);
			hospitalText = (TextView) view.findViewById(R.id.text_hospital);
			professionalText = (TextView) view.findViewById(R.id.text_professional);
			departmentText = (TextView)view.findViewById(R.id.text_department);
			actionButton = (TextView)view.findViewById(R.id.btn);
			// Collapses the photo instead of hiding it, by setting width and left margin to zero.
			// The cast assumes the photo's parent is a RelativeLayout.
			if(!isShowPhoto) {
				RelativeLayout.LayoutParams photoLayoutParams = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
				photoLayoutParams.width = 0;
				photoLayoutParams.leftMargin = 0;
				photoView.setLayoutParams(photoLayoutParams);
			}
			return view;
		}

		@Override
		public void onActivityAttached(Activity activity) {
			DoctorInfo doctorInfo = getData();

			// Every field is rebound on each call, because a recycled row still shows the previous
			// doctor's values.
			ImageDisplayer.displayImageWithDefault(doctorInfo.getPhotoUrl(), photoView, R.drawable.icon_photo_doctor_default);
			nameText.setText(doctorInfo.getName());
			professionalText.setText(doctorInfo.getProfessional());
			hospitalText.setText(doctorInfo.getHospital());
			departmentText.setText(doctorInfo.getDepartment());
			// An empty department hides its line, so no blank gap is left under the name.
			if (StringUtils.isEmpty(doctorInfo.getDepartment())){
				departmentText.setVisibility(View.GONE);
			}else{
				departmentText.setVisibility(View.VISIBLE);
			}

			// The DoctorInfo travels on the button's tag, so the Activity's onClick can tell which
			// doctor was tapped.
			actionButton.setTag(R.id.tag_click_content, doctorInfo);
			// State 1 makes the button a flat, unclickable label, "已添加". State 3 shows "邀请" and
			// any other state "添加", both as clickable blue buttons.
			if (doctorInfo.getState() == 1) {
				setBtnText(activity, actionButton);
				actionButton.setOnClickListener(null);
				actionButton.setText("已添加");
			} else {
				setBtnButton(activity, actionButton);
				if(doctorInfo.getState() == 3){
					actionButton.setText("邀请");
					actionButton.setFocusable(false);
				}else{
					actionButton.setText("添加");
				}
			}

			// Shows the letter header only when this row's first pinyin differs from the previous
			// row's. The first row compares against " ", so it shows unless its own letter is " ".
			// For letters A, A, B the headers appear on rows 0 and 2.
			if (!StringUtils.isEmpty(doctorInfo.getFirstPinYin())){
				int index = this.getPosition();
				String currentFirstPinYin = ((DoctorInfo)getItem(getPosition())).getFirstPinYin();
				String preFirstPinYin;
				if (index - 1 >= 0) {
					preFirstPinYin = ((DoctorInfo)getItem(this.getPosition() -1)).getFirstPinYin();
				} else {
					preFirstPinYin = " ";
				}
				if(preFirstPinYin.equals(currentFirstPinYin)){
					alphaText.setVisibility(View.GONE);
				} else {
					alphaText.setVisibility(View.VISIBLE);
					alphaText.setText(currentFirstPinYin);
				}
			} else {
				alphaText.setVisibility(View.GONE);
			}
		}

		/**
		 * Left empty; binding happens in onActivityAttached, so data changes show on the next
		 * bind.
		 */
		@Override
		public void onDataUpdated() {

		}
	}
	/**
	 * Plain-text style: transparent background, main text colour, a narrow right padding, and no
	 * click listener.
	 */
	private void setBtnText(Activity activity, TextView textView) {
		textView.setBackgroundColor(activity.getResources().getColor(R.color.colorless));
		textView.setTextColor(activity.getResources().getColor(R.color.text_main));
		textView.setPadding(AppUtils.dpToPx(10), AppUtils.dpToPx(5), AppUtils.dpToPx(3), AppUtils.dpToPx(5));
		textView.setOnClickListener(null);
		textView.setFocusable(false);
	}

	/**
	 * Button style: blue oval background. The cast throws ClassCastException unless the Activity
	 * implements View.OnClickListener.
	 */
	private void setBtnButton(Activity activity, TextView textView) {
		textView.setBackgroundResource(R.drawable.selector_bg_btn_blue_oval);
		textView.setTextColor(activity.getResources().getColor(R.color.text_blue));
		textView.setPadding(AppUtils.dpToPx(10), AppUtils.dpToPx(5), AppUtils.dpToPx(10), AppUtils.dpToPx(5));
		textView.setOnClickListener((View.OnClickListener) activity);
		textView.setFocusable(false);
	}
}
