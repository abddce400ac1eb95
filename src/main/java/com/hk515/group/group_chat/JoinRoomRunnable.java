/*
 * Joins one group chat room on the shared XMPP connection. Once the join succeeds, it registers
 * the room in ImService.chatRooms.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.ChatRoom;
import com.hk515.utils.LogUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.im.ImMessageHelper;
import com.hk515.utils.im.ImService;

import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

class JoinRoomRunnable implements Runnable {
    final ChatRoomListCallback callback;
    final ChatRoom room;

    JoinRoomRunnable(ChatRoomListCallback callback, ChatRoom chatRoom) {
        this.callback = callback;
        this.room = chatRoom;
    }

    @Override
    public void run() {
        MultiUserChat chat = new MultiUserChat(ImService.connection,
                ImMessageHelper.getRoomJid(room.getRoomId()));
        DiscussionHistory history = new DiscussionHistory();
        // With zero stanzas requested, the join replays no earlier room messages.
        history.setMaxStanzas(0);

        try {
            // Joins with the user id as nickname, an empty password and a 15 000 ms reply timeout.
            // A timeout or refusal throws, so the room is never registered.
            chat.join(UserManager.getInstance().getUser().getId(), "", history, 15000L);
            room.setMultiUserChat(chat);
            // Checked again after the join, so an entry already present is never overwritten.
            if (ImService.chatRooms != null && ImService.chatRooms.get(room.getRoomId()) == null) {
                ImService.chatRooms.put(room.getRoomId(), room);
            }
        } catch (Exception e) {
            // A failure is only logged. The room stays out of chatRooms and nothing is reported to
            // the callback.
            LogUtils.logException("join room error", e);
        }
    }
}
