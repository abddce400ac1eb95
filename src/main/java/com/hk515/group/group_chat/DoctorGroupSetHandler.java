/*
 * Main-thread handler for the group settings screen, switching on what: 701 delivers the loaded
 * ChatRoom, 702 the dissolve result, 703 the quit result and 704 the newly added members. Each
 * branch first dismisses its own loading view, and each failure shows a toast and returns. On
 * success, 701 fills the activity's room state and 704 hands the members to the activity. For 702
 * and 703 it updates the group list, calls saveDisturbSetting for the room, sets RESULT_OK and
 * finishes the activity.
 */
package com.hk515.group.group_chat;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.hk515.docclient.R;
import com.hk515.entity.ChatRoom;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

import java.util.List;

class DoctorGroupSetHandler extends Handler {
  final DoctorGroupSetActivity activity;

  DoctorGroupSetHandler(DoctorGroupSetActivity activity) {
    this.activity = activity;
  }

  public void handleMessage(Message message)
  {
    switch (message.what) {
    case 701:
      RequestHelper.dismissLoadingForLoadLayout(activity);

      if ((message.arg1 != RequestHelper.SUCCESS) || (message.obj == null)) {
        RequestHelper.showLoadingErrorForLoadLayout(activity, activity);
        ToastUtils.showToast(R.string.request_fail);
        return;
      }

      activity.chatRoom = ((ChatRoom)message.obj);
      // isOwner is only ever set to true here, so a room created by someone else keeps whatever
      // value the activity already holds.
      if (activity.chatRoom.getCreaterUserId().equals(UserManager.getInstance().getUser().getId())) {
        activity.isOwner = true;
      }

      List list = activity.chatRoom.getMembers();
      if (list != null) {
        activity.roomMembersCount = list.size();
        activity.syncRoomMemberCount();
      }

      activity.refreshUI();
      break;
    case 702:
      RequestHelper.dismissPopLoading();

      if (message.arg1 != RequestHelper.SUCCESS) {
        ToastUtils.showToast("解散群组失败");
        return;
      }

      if (message.obj != null) {
        ChatRoom room = (ChatRoom)message.obj;
        DoctorGroupListActivity.dissolveRoom(room.getRoomId(), "该群");

        activity.saveDisturbSetting(room.getRoomId());
      }
      ToastUtils.showToast("解散群组成功");
      
      activity.setResult(Activity.RESULT_OK);
      activity.finish();

      break;
    case 703:
      RequestHelper.dismissPopLoading();

      if (message.arg1 != RequestHelper.SUCCESS) {
        ToastUtils.showToast("退出群组失败");

        return;
      }

      if (message.obj != null) {
        ChatRoom room = (ChatRoom)message.obj;
        DoctorGroupListActivity.quitRoom(room.getRoomId(), "群聊", room.getCreaterUserId());

        activity.saveDisturbSetting(room.getRoomId());
      }

      ToastUtils.showToast("退出群组成功");

      activity.setResult(Activity.RESULT_OK);
      activity.finish();

      break;
    case 704:
      RequestHelper.dismissPopLoading();

      List members = null;
      if ((message.arg1 == RequestHelper.SUCCESS) && (message.obj != null)) {
        members = (List)message.obj;
      }

      // members stays null unless arg1 is SUCCESS and obj is non-null. On failure, obj's text
      // becomes the toast when obj exists; otherwise a fixed failure message is shown.
      if (members == null) {
        ToastUtils.showToast(message.obj == null ? "添加群成员失败" : message.obj.toString());

        return;
      }

      activity.setMembers(members);
      activity.addMembers(members);

      break;
    }

  }
}
