/*
 * Runnable that leaves a group chat room through its multi-user chat and then removes the room id
 * from ImService.chatRooms. The removal happens even when leaving throws an exception; that
 * exception is only logged.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.ChatRoom;
import com.hk515.utils.LogUtils;
import com.hk515.utils.im.ImService;

final class LeaveRoomTask
  implements Runnable
{
  final ChatRoom room;
  final String roomId;

  LeaveRoomTask(ChatRoom room, String roomId)
  {
    this.room = room;
    this.roomId = roomId;
  }

  public void run()
  {
    try {
      this.room.getMultiUserChat().leave();
    } catch (Exception e) {
      LogUtils.logException("leave eJab room error", e);
    }
    ImService.chatRooms.remove(this.roomId);
  }
}
