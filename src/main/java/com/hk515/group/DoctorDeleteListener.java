package com.hk515.group;

import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

/**
 * The delete-friend confirmation of DoctorDetailActivity: "删除" ends the friendship; the reply
 * comes to the page's handler as what 101.
 */
class DoctorDeleteListener implements DialogHelper.ChoiceCallback {
    final DoctorDetailActivity activity;

    DoctorDeleteListener(DoctorDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int position) {
        RequestHelper.showPopLoading(activity);
        FriendRequestHelper.deleteFriend(activity, activity.handler, 101, activity.doctorId);
    }

    @Override
    public void onDismissed(int position) {
    }
}
