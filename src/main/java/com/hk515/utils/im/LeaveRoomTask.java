/*
 * Leaves one multi-user chat room in the background and then removes it from ImService.chatRooms;
 * a failed leave is logged and the room is still removed.
 */
package com.hk515.utils.im;

import com.hk515.entity.ChatRoom;
import com.hk515.entity.ImMsgBody;
import com.hk515.utils.LogUtils;

class LeaveRoomTask implements Runnable {
    final ChatRoom room;
    final ImMessageDispatcher dispatcher;
    final ImMsgBody body;

    LeaveRoomTask(ImMessageDispatcher dispatcher, ChatRoom room, ImMsgBody body) {
        this.dispatcher = dispatcher;
        this.room = room;
        this.body = body;
    }

    @Override
    public void run() {
        try {
            room.getMultiUserChat().leave();
        } catch (Exception e) {
            LogUtils.logException("leave room error", e);
        }
        ImService.chatRooms.remove(body.roomId);
    }
}
