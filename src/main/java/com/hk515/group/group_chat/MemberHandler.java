/*
 * Applies a loaded room to SetDoctorGroupActivity: it stores the room, works out whether the
 * viewer created it, sets the name, then has the page redraw its members and count. A failure with
 * a message shows it as a toast; a failure without one is silent.
 */
package com.hk515.group.group_chat;

import android.os.Handler;
import android.os.Message;

import com.hk515.entity.ChatRoom;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

/**
 * The room reply of SetDoctorGroupActivity (what 701): shows its name, its members and whether
 * the viewer created it.
 */
class MemberHandler extends Handler {
    final SetDoctorGroupActivity activity;

    MemberHandler(SetDoctorGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 701:
                if (msg.arg1 == RequestHelper.SUCCESS && msg.obj != null) {
                    ChatRoom room = (ChatRoom) msg.obj;
                    activity.room = room;
                    // The comparison calls equals on the current user's id, so a room without a
                    // creator id counts as not the viewer's.
                    activity.isCreator = UserManager.getInstance().getUser().getId().equals(room.getCreaterUserId());
                    activity.roomNameText.setText(room.getRoomName());
                    activity.updateView();
                    activity.updateMemberCount();
                } else if (msg.obj != null) {
                    ToastUtils.showToast(msg.obj.toString());
                }
                break;
        }
    }
}
