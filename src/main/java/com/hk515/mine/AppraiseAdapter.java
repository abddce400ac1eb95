/*
 * Feeds a list view with the patient appraisals held in the activity's appraises list, reusing
 * each row view through a holder stored in its tag. The adapter keeps no copy of its own: the
 * count and the items are read from the activity on every call. Any change to that list must
 * therefore happen on the main thread and be followed by a refresh of the list view.
 */
package com.hk515.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hk515.docclient.R;
import com.hk515.utils.ImageDisplayer;

class AppraiseAdapter extends BaseAdapter {

    private final DoctorPageActivity activity;

    AppraiseAdapter(DoctorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object getItem(int position) {
        return getAppraiseItem(position);
    }

    @Override
    public int getCount() {
        return activity.appraises.size();
    }

    public DoctorPageActivity.AppraiseItem getAppraiseItem(int position) {
        return activity.appraises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        DoctorPageActivity.AppraiseItem item = getAppraiseItem(position);
        DoctorPageActivity.AppraiseHolder holder;
        if (contentView == null) {
            // The row is inflated without a parent, so it takes no layout params from the list.
            // Its divider is hidden once, when the row is created, and recycled rows keep it
            // hidden.
            contentView = activity.inflater.inflate(R.layout.item_service_evaluation, null);
            contentView.findViewById(R.id.diviver).setVisibility(View.INVISIBLE);
            holder = activity.new AppraiseHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (DoctorPageActivity.AppraiseHolder) contentView.getTag();
        }
        // The placeholder avatar follows the sex code: 0 gives the male default, and any other
        // value gives the female one.
        ImageDisplayer.displayImageWithDefault(item.photoUrl, holder.image_photo,
                item.sex == 0 ? R.drawable.icon_photo_default_patient_male :
                        R.drawable.icon_photo_default_patient_female);
        holder.text_name.setText(item.maskedName);
        holder.text_evaluate_time.setText(item.time);
        holder.ratingBar.setStar(item.star);
        holder.text_evaluate_content.setText(item.content);
        return contentView;
    }
}
