/*
 * List adapter for Studio rows: each holder inflates item_studio_list and caches its child views
 * and the two status tag drawables when the view is created. It then fills them on each bind from
 * the row's Studio.
 */
package com.hk515.group.studio;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.Studio;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.view.lableview.LableViewGroup;

import java.util.ArrayList;
import java.util.List;

public class StudioListAdapter extends ListBaseAdapter<Studio> {
    public StudioListAdapter(List<Studio> data) {
        super(data);
    }

    public StudioListAdapter(Activity context, List<Studio> data) {
        super(context, data);
    }


    /**
     * Returns null; holders are built only by the Activity overload.
     */
    @Override
    public BaseBindableView<Studio> getHolder() {
        return null;
    }

    @Override
    public BaseBindableView<Studio> getHolder(Activity activity) {
        return new StudioItemHolder(activity);
    }

    private class StudioItemHolder extends BaseBindableView<Studio> {
        TextView differentText;
        TextView workroomText;
        TextView nameText;
        TextView introText;
        ImageView photoImage;
        ImageView stateImage;
        LableViewGroup labelGroup;
        private Drawable auditDrawable;
        private Drawable notThroughDrawable;

        public StudioItemHolder(Activity activity) {
            super(activity);
        }

        @Override
        public void onDataUpdated() {

        }

        @Override
        public View createView() {
            return null;
        }

        @Override
        public View createViewForActivity(Activity context) {
            View view = View.inflate(context, R.layout.item_studio_list, null);
            differentText = (TextView) view.findViewById(R.id.text_different);
            workroomText = (TextView) view.findViewById(R.id.text_workroom);
            nameText = (TextView) view.findViewById(R.id.text_name);
            introText = (TextView) view.findViewById(R.id.text_introduce);
            photoImage = (ImageView) view.findViewById(R.id.photo);
            stateImage = (ImageView) view.findViewById(R.id.image_state);
            labelGroup = (LableViewGroup) view.findViewById(R.id.layout_lables);
            // Loaded once per holder here, so binds only swap the background.
            auditDrawable = context.getResources().getDrawable(R.drawable.tag_audit);
            notThroughDrawable = context.getResources().getDrawable(R.drawable.tag_not_through);
            return view;
        }

        @Override
        public void onActivityAttached(Activity activity) {
            // differentText receives the room name and workroomText the creator name; the photo is
            // always the fixed default drawable and no image is loaded.
            Studio studio = getData();
            differentText.setText(studio.getRoomName());
            photoImage.setImageResource(R.drawable.icon_photo_default_patient_male);
            workroomText.setText(studio.getCreateUserName());
            introText.setText(studio.getIntro());
            setStatusBackground(stateImage, studio.getStatus());
            // The label group gets a fixed seven-entry list built afresh on every bind and shown
            // at size 15, not labels from the studio.
            ArrayList<String> labels = new ArrayList<>();
            labels.add("你是猪啊");
            labels.add("能好好玩耍么");
            labels.add("天下第一帅");
            labels.add("美女你好好");
            labels.add("宝刀未老");
            labels.add("哈哈哈哈哈哈哈");
            labels.add("吃不饱");

            labelGroup.setLabels(labels, false, 15);
        }

        /**
         * audit：1；not-through：2
         */
        public void setStatusBackground(View v, int status) {
            // Status 1 gets the audit tag, 2 the not-through tag, and any other value clears the
            // background so no tag shows.
            switch (status) {
                case 1:
                    v.setBackgroundDrawable(auditDrawable);
                    break;
                case 2:
                    v.setBackgroundDrawable(notThroughDrawable);
                    break;
                default:
                    v.setBackgroundDrawable(null);
                    break;
            }
        }
    }
}
