/*
 * List adapter that shows doctors as rows with a photo, name, department, hospital, title and a
 * remove button. Its holder inflates the row in createViewForActivity and binds a DoctorInfo in
 * onActivityAttached. Only the Activity overloads of getHolder and createView produce a holder and
 * a view; the others return null. The remove button carries its DoctorInfo as a tag and reports
 * clicks to the hosting activity.
 */
package com.hk515.group.group_chat;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ListBaseAdapter;

import java.util.List;

public class RemoveMembersAdapter extends ListBaseAdapter<DoctorInfo> {
    /**
     * When false, the photo column is collapsed in every inflated row. The two-argument
     * constructor keeps the default of true.
     */
    private boolean isShowPhoto = true;

    public RemoveMembersAdapter(Activity currentActivity, List items) {
        super(currentActivity, items);
    }
    public RemoveMembersAdapter(Activity currentActivity, List items,boolean isShowPhoto) {
        super(currentActivity, items);
        this.isShowPhoto = isShowPhoto;
    }

    @Override
    public BaseBindableView<DoctorInfo> getHolder() {
        return null;
    }

    @Override
    public BaseBindableView<DoctorInfo> getHolder(Activity currentActivity) {
        return new MemberViewHolder(currentActivity);
    }

    public class MemberViewHolder extends BaseBindableView<DoctorInfo> {
        ImageView photoImage;
        TextView nameText;
        TextView departmentText;
        TextView hospitalText;
        TextView professionalText;
        TextView removeButton,alreadyRemovedText;

        public MemberViewHolder(Activity parent) {
            super(parent);
        }

        @Override
        public void onDataUpdated() {

        }

        @Override
        public View createView() {
            return null;
        }

        @Override
        public View createViewForActivity(Activity currentActivity) {
            View view = View.inflate(currentActivity, R.layout.item_members_info_remove, null);

            photoImage = (ImageView) view.findViewById(R.id.image_photo);
            nameText = (TextView) view.findViewById(R.id.text_name);
            departmentText = (TextView) view.findViewById(R.id.text_department);
            hospitalText = (TextView) view.findViewById(R.id.text_hospital);
            professionalText = (TextView) view.findViewById(R.id.text_professional);
            removeButton = (TextView) view.findViewById(R.id.btn);
            alreadyRemovedText = (TextView) view.findViewById(R.id.text_already_remove);

            // Collapse the photo column when photos are hidden
            if (!isShowPhoto){
                // A width and left margin of zero leave the photo in the layout while it takes no
                // horizontal space. onActivityAttached still loads an image into it.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)photoImage.getLayoutParams();
                lp.width = 0;
                lp.leftMargin = 0;
                photoImage.setLayoutParams(lp);
            }

            return view;
        }

        @Override
        public void onActivityAttached(Activity currentActivity) {
            final DoctorInfo data = getData();
            ImageDisplayer.displayImageWithDefault(data.getPhotoUrl(), photoImage, R.drawable.icon_photo_doctor_default);
            nameText.setText(data.getName());
            departmentText.setText(data.getDepartment());
            hospitalText.setText(data.getHospital());
            professionalText.setText(data.getProfessional());
            removeButton.setTag(R.id.tag_click_content, data);
            // The hosting activity is cast to View.OnClickListener, so a host that does not
            // implement it gets a ClassCastException on bind. The tag lets the click handler read
            // this row's DoctorInfo.
            removeButton.setOnClickListener((View.OnClickListener) currentActivity);
            // Keeping the button unfocusable lets the list row still receive item clicks.
            removeButton.setFocusable(false);

            // Using INVISIBLE rather than GONE keeps the row's layout the same whichever of the
            // two views is showing.
            if (data.isRemove()) {
                alreadyRemovedText.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.INVISIBLE);
            } else {
                alreadyRemovedText.setVisibility(View.INVISIBLE);
                removeButton.setVisibility(View.VISIBLE);
            }

            super.onActivityAttached(currentActivity);
        }

    }
}
