package com.hk515.group.group_chat;

import com.hk515.utils.DialogHelper;

/**
 * "您确定要移除该成员吗？" of RemoveMembersActivity. The row's member is not passed on (the screen
 * shows its own two sample members and sends no request), so a choice only closes the dialog.
 */
class RemoveMemberListener implements DialogHelper.ChoiceCallback {
    final RemoveMembersActivity activity;

    RemoveMemberListener(RemoveMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int position) {
    }

    @Override
    public void onDismissed(int position) {
    }
}
