/*
 * Dialog choice callback that asks GroupBlackListActivity to remove the doctor it was built with
 * once the user confirms. Dismissing the dialog does nothing.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.DoctorInfo;
import com.hk515.utils.DialogHelper;

class BlackListRemoveListener implements DialogHelper.ChoiceCallback {
    final GroupBlackListActivity activity;
    final DoctorInfo info;

    BlackListRemoveListener(GroupBlackListActivity activity, DoctorInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onConfirmed(int request) {
        activity.removeMember(info);
    }

    @Override
    public void onDismissed(int request) {

    }
}
