/*
 * Opens a one-to-one chat with the tapped group member.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.DoctorInfo;

/**
 * 点群成员：与他私信
 */
class GroupMemberItemClickListener implements AdapterView.OnItemClickListener {
    private final GroupNumberListActivity activity;

    GroupMemberItemClickListener(GroupNumberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Going through parent.getItemAtPosition lets the list account for any header rows in the
        // position; any item that is not a DoctorInfo, including null, is ignored.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof DoctorInfo)) {
            return;
        }
        DoctorInfo doctor = (DoctorInfo) item;
        Intent intent = new Intent(activity, PrivateLetterChatActivity.class);
        // Chat type 1 plus the member's id, name and photo path, the same extras
        // DoctorInformationActivity sends.
        intent.putExtra("INTENT_KEY_CHAT_TYPE", 1);
        intent.putExtra("INTENT_KEY_OPPOSITE_ID", doctor.getId());
        intent.putExtra("INTENT_KEY_OPPOSITE_NAME", doctor.getName());
        intent.putExtra("INTENT_KEY_OPPOSITE_AVATAR_URL", doctor.getPhotoPath());
        activity.startActivity(intent);
    }
}
