/*
 * Confirmation callback for leaving a group. On confirm it asks for the current user to be removed
 * from the room, and the reply reaches the activity's handler as message 702; dismissing does
 * nothing.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.ChatRoom;
import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

class QuitGroupListener implements DialogHelper.ChoiceCallback {
    final DoctorGroupListActivity activity;
    final ChatRoom room;

    QuitGroupListener(DoctorGroupListActivity activity, ChatRoom room) {
        this.activity = activity;
        this.room = room;
    }

    @Override
    public void onConfirmed(int index) {
        // The track is recorded before the null check, so it is logged even when the room is
        // missing and only a toast follows.
        ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "退出群组",
                activity.getPageName(), "我的群组"));
        if (room != null) {
            RequestHelper.showPopLoading(activity);
            GroupChatApi.removeRoomMember(activity, activity.handler, 702, room.getRoomId(),
                    UserManager.getInstance().getUser().getId(), false, room);
        } else {
            ToastUtils.showToast("群组为空");
        }
    }

    @Override
    public void onDismissed(int e) {
    }
}
