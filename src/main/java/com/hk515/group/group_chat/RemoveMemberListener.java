package com.hk515.group.group_chat;

import com.hk515.entity.DoctorInfo;
import com.hk515.utils.DialogHelper;

/**
 * "您确定要移除该成员吗？" of RemoveMembersActivity: confirming marks the tapped row's member removed
 * (the screen shows its own two sample members, with no room to send a request for), so its row
 * shows the "already removed" label.
 */
class RemoveMemberListener implements DialogHelper.ChoiceCallback {
    final RemoveMembersActivity activity;
    final DoctorInfo member;

    RemoveMemberListener(RemoveMembersActivity activity, DoctorInfo member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void onConfirmed(int position) {
        member.setIsRemove(true);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onDismissed(int position) {
    }
}
