/*
 * Joins a group chat room on the chat server and announces the join, then reports the outcome to a
 * handler under the caller's request code. It joins with the user's id as nickname and no history
 * replay, attaches the chat to the room, and sends a join notice whose extra JSON is
 * {"roomOperationType":2}. Success reports the sent message. Any exception is logged and reported
 * as a failure with no object.
 */
package com.hk515.group.group_chat;

import android.os.Handler;

import com.hk515.entity.ChatMessage;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.User;
import com.hk515.utils.DateUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.UserManager;
import com.hk515.utils.im.ImMessageHelper;
import com.hk515.utils.im.ImService;

import java.util.HashMap;

import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;

final class JoinRoomTask implements Runnable {
    final ChatRoom room;
    final Handler handler;
    final int requestCode;

    JoinRoomTask(ChatRoom room, Handler handler, int requestCode) {
        this.room = room;
        this.handler = handler;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        try {
            User user = UserManager.getInstance().getUser();
            String id = DateUtils.formatAfterSeconds(0L);
            MultiUserChat multiUserChat = new MultiUserChat(ImService.connection, ImMessageHelper.getRoomJid(room.getRoomId()));
            DiscussionHistory history = new DiscussionHistory();
            // Zero stanzas means no earlier room messages are replayed on joining.
            history.setMaxStanzas(0);
            // The password is empty, and the join waits up to 15000 ms for the server before
            // throwing.
            multiUserChat.join(user.getId(), "", history, 15000L);
            // The chat is attached only after join returns, so a failed join leaves the room
            // without it.
            room.setMultiUserChat(multiUserChat);
            HashMap<String, Integer> map = new HashMap<>();
            map.put("roomOperationType", 2);
            String json = new JSONObject(map).toString();
            ChatMessage message = new ChatMessage(user.getId(),
                    id,
                    room.getRoomId(),
                    room.getRoomRole(),
                    room.getRoomName(),
                    user.getId(),
                    user.getName(),
                    user.getSex(),
                    1,
                    user.getThumbnailurl(),
                    room.getRoomId(),
                    room.getRoomName(),
                    2,
                    4,
                    0,
                    user.getName() + "加入了群聊",
                    "", "", "", "", "", "", 0, "", "", json, false);
            ImMessageHelper.sendChatMessage(room.getRoomId(), ImMessageHelper.toJson(message), null, message, 0);
            // The message is passed as the result object; the confirmation handler opens the chat
            // only when that object is present.
            RequestHelper.sendResultMessage(handler, requestCode, true, message, 0);
        } catch (Exception exception) {
            LogUtils.logException("join ejab room error", exception);
            RequestHelper.sendResultMessage(handler, requestCode, false, null, 0);
        }
    }
}
