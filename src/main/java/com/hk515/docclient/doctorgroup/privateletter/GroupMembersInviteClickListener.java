/*
 * Opens the invite screen for an existing group, sending the group's id, its name and the ids of
 * its current members.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.DoctorInfo;

import java.util.ArrayList;

/**
 * 标题栏右边的加号：邀请医生进群（PrivateLetterInviteDocActivity，功能 2），带上现有成员
 */
class GroupMembersInviteClickListener implements View.OnClickListener {
    private final GroupNumberListActivity activity;

    GroupMembersInviteClickListener(GroupNumberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only ids are collected, so the invite screen gets a plain string list, which is empty if
        // no members have loaded yet.
        ArrayList<String> ids = new ArrayList<String>();
        for (DoctorInfo member : activity.members) {
            ids.add(member.getId());
        }
        Intent intent = new Intent(activity, PrivateLetterInviteDocActivity.class);
        // Function 2 marks adding to an existing group, unlike function 1, which is used when
        // creating one.
        intent.putExtra("INTENT_KEY_FUNCTION", 2);
        intent.putExtra("INTENT_KEY_INVITE_GROUP_ID", activity.groupId);
        intent.putExtra("INTENT_KEY_INVITE_GROUP_NAME", activity.groupName);
        intent.putStringArrayListExtra("INTENT_KEY_INVITE_GROUP_NEMBER", ids);
        activity.startActivity(intent);
    }
}
