/*
 * Joins the IM multi-user chat room for one studio and registers it in ImService.chatRooms under
 * the studio's room id. MultiUserChat.join waits for the server's reply up to the given timeout.
 */
package com.hk515.group.studio;

import com.hk515.entity.ChatRoom;
import com.hk515.entity.Studio;
import com.hk515.utils.LogUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.im.ImMessageHelper;
import com.hk515.utils.im.ImService;

import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

final class JoinChatRoomTask implements Runnable {

    final Studio studio;

    JoinChatRoomTask(Studio studio) {
        this.studio = studio;
    }

    @Override
    public void run() {
        // 初始化聊天房间
        final ChatRoom newChatRoom = new ChatRoom(studio
                .getRoomId(), studio.getRoomName());
        MultiUserChat muc = null;
        try {
            muc = new MultiUserChat(
                    ImService.connection, ImMessageHelper
                    .getRoomJid(studio.getRoomId())); // 创建聊天室
            DiscussionHistory history = new DiscussionHistory();
            // Zero max chars asks the server to send no earlier messages on join.
            history.setMaxChars(0);// 不获取历史消息记录
            // The logged-in user's id is the nickname and the password is empty; the wait is at
            // most 15 × 1000 = 15000 ms.
            muc.join(UserManager
                    .getInstance().getUser().getId(), "",
                    history, 15 * 1000);
        } catch (Exception e) {
            // Failures are only logged: muc stays null if construction threw, or holds an unjoined
            // room if join threw.
            LogUtils.logException("join new room error", e);
        }

        newChatRoom.setMultiUserChat(muc);
        // The room is registered whether or not the join succeeded.
        ImService.chatRooms.put(studio.getRoomId(), newChatRoom);
    }
}
