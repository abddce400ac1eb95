package com.hk515.group.group_chat;

import com.hk515.entity.ChatRoom;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

/**
 * "确定要退出该群吗？" of DoctorGroupActivity: confirming removes the current user from the
 * long-pressed room; the result arrives on the activity handler with code 702.
 */
class ExitGroupListener implements DialogHelper.ChoiceCallback {
    final DoctorGroupActivity activity;
    final ChatRoom room;

    ExitGroupListener(DoctorGroupActivity activity, ChatRoom room) {
        this.activity = activity;
        this.room = room;
    }

    @Override
    public void onConfirmed(int position) {
        // A long press on the search header gives no room.
        if (room != null) {
            RequestHelper.showPopLoading(activity);
            GroupChatApi.removeRoomMember(activity, activity.handler, 702, room.getRoomId(),
                    UserManager.getInstance().getUser().getId(), false, room);
        } else {
            ToastUtils.showToast("群组为空");
        }
    }

    @Override
    public void onDismissed(int position) {
    }
}
