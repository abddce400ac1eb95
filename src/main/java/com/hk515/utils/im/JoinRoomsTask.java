/*
 * Joins every room in ImService.chatRooms on the shared connection, with the current user's id as
 * nickname, and stores each joined MultiUserChat back on its ChatRoom. The history asked for on
 * join depends on the leave time that SaveRoomHistoryTask records per user and room.
 */
package com.hk515.utils.im;

import com.hk515.entity.ChatRoom;
import com.hk515.entity.User;
import com.hk515.utils.LogUtils;

import java.util.Date;
import java.util.Map;

import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 加入房间_任务
 */
final class JoinRoomsTask implements Runnable {
    public void run() {
        // Does nothing unless the connection is connected and authenticated, the service is logged
        // in and the room map exists.
        if (ImService.connection == null
                || !ImService.connection.isConnected()
                || !ImService.connection.isAuthenticated()
                || !ImService.loggedIn
                || ImService.chatRooms == null) {
            return;
        }

        int size = ImService.chatRooms.size();

        try {
            if (size > 0) {
                User user = com.hk515.utils.UserManager.getInstance().getUser();

                for (Map.Entry<String, ChatRoom> entry : ImService.chatRooms.entrySet()) {
                    ChatRoom chatRoom = entry.getValue();
                    MultiUserChat multiUserChat = new MultiUserChat(ImService.connection, ImMessageHelper.getRoomJid(chatRoom.getRoomId()));

                    // key: userId + roomId
                    long leaveTs = ImService.getRoomLeavePrefs().getLong(user.getId() + chatRoom.getRoomId(), 0);
                    // A room with no stored leave time gets no history. Otherwise the server is
                    // asked for stanzas since that time, so messages missed while away are
                    // replayed.
                    DiscussionHistory history = new DiscussionHistory();
                    if (leaveTs == 0) {
                        history.setMaxStanzas(0);
                    } else {
                        history.setSince(new Date(leaveTs));
                    }

                    try {
                        // Each join waits up to 15 s. A failure is logged and the loop moves on,
                        // leaving that room's stored MultiUserChat as it was.
                        multiUserChat.join(user.getId(), "", history, 15 * 1000);
                        chatRoom.setMultiUserChat(multiUserChat);
                    } catch (Exception e) {
                        LogUtils.logException("join room error", e);
                    }
                }
            }
        } catch (Exception ex) {
            LogUtils.logException("join rooms error", ex);
        }
    }
}
