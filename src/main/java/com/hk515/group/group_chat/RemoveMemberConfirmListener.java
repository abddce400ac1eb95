/*
 * Confirms removal of one member from the group: it closes the dialog, shows loading and calls the
 * remove-member API, whose result goes to the activity's handler under code 186.
 */
package com.hk515.group.group_chat;

import android.view.View;
import android.widget.CheckBox;

import com.hk515.entity.ClickTrack;
import com.hk515.entity.DoctorInfo;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.MaterialDialogBuilder;
import com.hk515.utils.RequestHelper;

class RemoveMemberConfirmListener implements View.OnClickListener {
    final RemoveRoomMembersActivity activity;
    final MaterialDialogBuilder dialog;
    final DoctorInfo info;
    final CheckBox checkBox;

    RemoveMemberConfirmListener(RemoveRoomMembersActivity activity, MaterialDialogBuilder dialog, DoctorInfo info, CheckBox checkBox) {
        this.activity = activity;
        this.dialog = dialog;
        this.info = info;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        RequestHelper.showPopLoading(activity);
        // The check box state is passed to the API as its extra flag and is read again below for
        // tracking, so both get the same choice.
        GroupChatApi.removeRoomMember(activity, activity.handler, 186, activity.extraData, info.getId(), checkBox.isChecked(), info);
        if (checkBox.isChecked()) {
            ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "并加入黑名单", "null", "群组移除成员弹窗"));
        }
    }
}
