package com.hk515.group;

import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

/**
 * "清除该记录？": confirming deletes the friend request (validate status 4); the reply comes to
 * the list's handler as what 201.
 */
class ValidateDeleteListener implements DialogHelper.ChoiceCallback {
    final DoctorValidateActivity activity;
    final com.hk515.entity.ValidateInfo info;

    ValidateDeleteListener(DoctorValidateActivity activity, com.hk515.entity.ValidateInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onConfirmed(int position) {
        activity.pendingDeleteInfo = info;
        RequestHelper.showPopLoading(activity);
        DoctorRequests.handleValidateMessage(activity, activity.handler, 201, info.getId(), 4);
    }

    @Override
    public void onDismissed(int position) {
    }
}
