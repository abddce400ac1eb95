/*
 * Confirmation callback for leaving a group. It records a click track, shows the loading popup and
 * asks the server to remove the current user from DoctorGroupSetActivity's room without
 * blacklisting. The reply comes back under request code 703 with the room as tag.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

class GroupQuitListener implements DialogHelper.ChoiceCallback {
    final DoctorGroupSetActivity activity;
    GroupQuitListener(DoctorGroupSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int request) {
        // If no room is loaded, only a toast appears and no request or loading popup is started.
        if (activity.chatRoom != null) {
            ClickTrackManager.addTrack(ClickTrack.newInstance("B6", "退出群组", activity.getPageName(), "群组设置"));
            RequestHelper.showPopLoading(activity);
            GroupChatApi.removeRoomMember(activity, activity.handler, 703, activity.chatRoom.getRoomId(), UserManager.getInstance().getUser().getId(), false, activity.chatRoom);
        } else {
            ToastUtils.showToast("群组为空");
        }
    }

    @Override
    public void onDismissed(int request) {

    }
}
