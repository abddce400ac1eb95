/*
 * Takes the filtered friend list from a SearchListController and shows it by pointing the
 * activity's adapter at it and redrawing.
 */
package com.hk515.discover.share_doctor;

import com.hk515.entity.BaseFriendInfo;
import com.hk515.utils.SearchListController;

import java.util.ArrayList;

class AdapterDataCallback implements SearchListController.FilterResultListener {
    final BaseShareDoctorActivity activity;

    AdapterDataCallback(BaseShareDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // Only the adapter's reference changes; the cast expects the controller to pass an
        // ArrayList of BaseFriendInfo.
        activity.adapter.data = (ArrayList<BaseFriendInfo>) result;
        activity.adapter.notifyDataSetChanged();
    }
}
