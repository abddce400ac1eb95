/*
 * Confirmation callback for dissolving a group. On confirm it records a click track, shows a
 * pop-up loading view and asks GroupChatApi to delete the activity's chat room. The reply is
 * tagged 702, the code DoctorGroupSetHandler treats as the dissolve result. With no room loaded,
 * it only shows a toast.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class DissolveRoomListener
  implements DialogHelper.ChoiceCallback
{
  final DoctorGroupSetActivity activity;

  DissolveRoomListener(DoctorGroupSetActivity activity)
  {
    this.activity = activity;
  }

  public void onConfirmed(int position)
  {
    if (this.activity.chatRoom != null) {
      ClickTrackManager.addTrack(ClickTrack.newInstance("B7", 
        "解散群组", this.activity.getPageName(), "群组设置"));
      RequestHelper.showPopLoading(this.activity);
      GroupChatApi.deleteGroupChat(this.activity, this.activity.handler, 702, 
        this.activity.chatRoom.getRoomId(), this.activity.chatRoom);
    } else {
      ToastUtils.showToast("群组为空");
    }
  }

  public void onDismissed(int position)
  {
  }
}
