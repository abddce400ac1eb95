package com.hk515.group.group_chat;

import com.hk515.utils.DialogHelper;

/**
 * "确定要退出该群吗？" of DoctorGroupActivity. The long press passes no room on (the screen lists
 * the rooms of the chat service and sends no request), so a choice only closes the dialog.
 */
class ExitGroupListener implements DialogHelper.ChoiceCallback {
    final DoctorGroupActivity activity;

    ExitGroupListener(DoctorGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int position) {
    }

    @Override
    public void onDismissed(int position) {
    }
}
