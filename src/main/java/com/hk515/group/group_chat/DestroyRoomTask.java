/*
 * Runnable that destroys a group chat room through its multi-user chat, giving the owner's name
 * plus a fixed suffix as the reason, and then drops the room id from ImService.chatRooms.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.ChatRoom;
import com.hk515.entity.User;
import com.hk515.utils.LogUtils;
import com.hk515.utils.im.ImService;

final class DestroyRoomTask
  implements Runnable
{
  final ChatRoom room;
  final User owner;
  final String roomId;

  DestroyRoomTask(ChatRoom room, User owner, String roomId)
  {
    this.room = room;
    this.owner = owner; this.roomId = roomId;
  }

  public void run()
  {
    try {
      this.room.getMultiUserChat().destroy(this.owner.getName() + "销毁了房间", "");
    } catch (Exception e) {
      LogUtils.logException("destory room error", e);
    }
    // This also runs when destroy throws an exception, so the room leaves the local map either
    // way.
    ImService.chatRooms.remove(this.roomId);
  }
}
