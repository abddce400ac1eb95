/*
 * Renders one cell of a doctor group's member grid. The sentinel names GROUP_INVITE and
 * GROUP_REMOVE produce action cells; any other doctor gets a photo, a name and an optional remove
 * badge, and masters also get a badge. createViewForActivity fills the view fields, so it must run
 * before onDataUpdated.
 */
package com.hk515.group.group_chat;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ImageDisplayer;

public class DoctorGroupGridItem extends BaseBindableView<DoctorInfo> {
    ImageView photoView;
    View matteView;
    TextView nameView;
    View deleteView;
    ImageView masterView;

    public DoctorGroupGridItem(Activity activity) {
        super(activity);
    }

    @Override
    public void onDataUpdated() {
        DoctorInfo info = getData();
        // Missing data falls back to an empty DoctorInfo, so the rendering below still runs.
        if (info == null) {
            info = new DoctorInfo();
        }
        // Action cells pass the literal string "null" as the image URL with the action icon as the
        // fallback drawable, and they hide both the matte and the delete badge.
        if (info.getName().equals("GROUP_INVITE")) {
            nameView.setText("邀请");
            ImageDisplayer.displayImage("null", photoView, R.drawable.icon_group_invite);
            matteView.setVisibility(View.INVISIBLE);
            deleteView.setVisibility(View.GONE);
        } else if (info.getName().equals("GROUP_REMOVE")) {
            nameView.setText("移除");
            ImageDisplayer.displayImage("null", photoView, R.drawable.icon_group_remove);
            matteView.setVisibility(View.INVISIBLE);
            deleteView.setVisibility(View.GONE);
        } else {
            matteView.setVisibility(View.VISIBLE);
            nameView.setText(info.getName());
            ImageDisplayer.displayImage(info.getPhotoUrl(), photoView,
                    R.drawable.icon_photo_doctor_default);
            deleteView.setVisibility(info.isRemove() ? View.VISIBLE : View.GONE);

        }
        // This runs after the name branch and overrides it: a master's delete badge becomes
        // INVISIBLE, keeping its space, even when isRemove is true. A studio master gets the
        // founder icon.
        if (info.isMaster()) {
            if (info.isStudioMaster()) {
                masterView.setImageResource(R.drawable.icon_studio_founder);
            } else {
                masterView.setImageResource(R.drawable.icon_master);
            }
            masterView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.INVISIBLE);
        } else {
            masterView.setVisibility(View.GONE);
        }

    }

    @Override
    public View createView() {
        // Returns null, because this view is built only through createViewForActivity.
        return null;
    }

    @Override
    public View createViewForActivity(Activity activity) {
        View view = View.inflate(activity, R.layout.gridview_doctor_group,
                null);
        photoView = (ImageView) view.findViewById(R.id.doctor_group_img);
        matteView = view.findViewById(R.id.doctor_group_img_matte);
        nameView = (TextView) view.findViewById(R.id.doctor_group_name);
        deleteView = view.findViewById(R.id.doctor_group_delete);
        masterView = (ImageView) view.findViewById(R.id.doctor_group_Master);
        return view;
    }

}
