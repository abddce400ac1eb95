/*
 * Confirmation callback for dissolving a group from the list. On confirm it records a click track,
 * then either shows loading and requests deletion of the room or, when the room is null, shows a
 * failure toast; dismissing does nothing.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.ChatRoom;
import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class DissolveGroupListener implements DialogHelper.ChoiceCallback {
    final DoctorGroupListActivity activity;
    final ChatRoom room;

    DissolveGroupListener(DoctorGroupListActivity activity, ChatRoom room) {
        this.activity = activity;
        this.room = room;
    }

    @Override
    public void onConfirmed(int index) {
        ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "解散群组",
                activity.getPageName(), "我的群组"));
        if (room != null) {
            RequestHelper.showPopLoading(activity);
            // The reply reaches the activity's handler as message 701, which keeps it apart from
            // the 702 that QuitGroupListener uses.
            GroupChatApi.deleteGroupChat(activity, activity.handler, 701, room.getRoomId(),
                    room);
        } else {
            ToastUtils.showToast("操作失败");
        }
    }

    @Override
    public void onDismissed(int e) {
    }
}
