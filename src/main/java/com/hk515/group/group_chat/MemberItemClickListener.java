package com.hk515.group.group_chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.DoctorInfo;
import com.hk515.group.DoctorDetailActivity;

import java.util.ArrayList;

/**
 * Taps on SetDoctorGroupActivity's member grid. In edit mode a removable member leaves the list and
 * any other tile leaves edit mode; otherwise the invite tile opens the member picker (its answer
 * comes back under 101), the remove tile starts edit mode and a member opens his detail page.
 */
class MemberItemClickListener implements AdapterView.OnItemClickListener {
    final SetDoctorGroupActivity activity;

    MemberItemClickListener(SetDoctorGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DoctorInfo member = activity.members.get(position);
        if (activity.editMode) {
            if (member.isRemove()) {
                activity.members.remove(member);
                activity.gridView.setAdapter(activity.adapter);
                activity.updateMemberCount();
            } else {
                activity.setEditMode(false);
            }
        } else if ("GROUP_INVITE".equals(member.getName())) {
            Intent intent = new Intent(activity, AddRoomMembersActivity.class);
            intent.putExtra("EXTRA_DATA", activity.room.getRoomId());
            intent.putExtra("EXTRA_IS_CURRENTMASTER", activity.isCreator);
            // The picker leaves out the group's members (the tiles' ids are empty).
            ArrayList<String> removeList = new ArrayList<String>();
            for (DoctorInfo info : activity.members) {
                removeList.add(info.getId());
            }
            intent.putStringArrayListExtra("EXTRA_REMOVE_LIST", removeList);
            activity.startActivityForResult(intent, 101);
        } else if ("GROUP_REMOVE".equals(member.getName())) {
            activity.setEditMode(true);
        } else {
            Intent intent = new Intent(activity, DoctorDetailActivity.class);
            intent.putExtra("EXTRA_DATA", member.getId());
            activity.startActivity(intent);
        }
    }
}
