/*
 * Grid adapter over a list of DoctorInfo; each cell is a DoctorGroupGridItem built with the
 * hosting activity through the activity overload of getHolder.
 */
package com.hk515.group.group_chat;

import android.app.Activity;

import com.hk515.entity.DoctorInfo;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ListBaseAdapter;

import java.util.List;

public class DoctorGroupAdapter extends ListBaseAdapter<DoctorInfo>{
    public DoctorGroupAdapter(Activity activity, List<DoctorInfo> list) {
        super(activity, list);
    }

    @Override public BaseBindableView<DoctorInfo> getHolder() {
        return null;
    }

    @Override public BaseBindableView<DoctorInfo> getHolder(Activity activity) {
        return new DoctorGroupGridItem(activity);
    }
}
