/*
 * Acts on the invitation stored by RoomInviteHandler, and only while a user is logged in. If the
 * room list is loaded and the room is not cached yet, it joins the multi-user room and caches it.
 * It always saves a room card, and unless the current user sent the invitation it stores,
 * broadcasts and notifies a system message naming the inviter and the other members. The pending
 * invitation is cleared only when all of this finishes without an exception.
 */
package com.hk515.utils.im;

import com.hk515.entity.ChatMessage;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.Conversation;
import com.hk515.entity.RoomInvitation;
import com.hk515.entity.User;
import com.hk515.entity.Vcard;
import com.hk515.utils.DateUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.chatdb.VcardDao;

import java.util.Date;
import java.util.Iterator;

import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

class RoomInviteTask implements Runnable {
    final RoomInviteHandler handler;

    RoomInviteTask(RoomInviteHandler roomInviteHandler) {
        handler = roomInviteHandler;
    }

    @Override
    public void run() {
        if (handler.dispatcher.pendingInvitation != null
                && UserManager.getInstance().isLoggedIn()) {
            try {
                RoomInvitation roomInvitation = (RoomInvitation) handler.dispatcher.pendingInvitation;
                User user = UserManager.getInstance().getUser();
                // Nothing is joined while chatRooms is null (list not loaded yet) or when the room
                // is already cached; the card and message below are still written.
                if (ImService.chatRooms != null
                        && ImService.chatRooms.get(roomInvitation
                        .getRoomId()) == null) {
                    ChatRoom chatRoom = new ChatRoom(
                            roomInvitation.getRoomId(),
                            roomInvitation.getRoomName());
                    MultiUserChat muc = new MultiUserChat(
                            ImService.connection, ImMessageHelper.getRoomJid(roomInvitation.getRoomId()));
                    try {
                        DiscussionHistory history = new DiscussionHistory();
                        // History is asked for from one minute after the invitation time, so an
                        // invite at 10:00:00 asks for messages from 10:01:00.
                        long beginTimeMills = DateUtils
                                .parseTimestamp(roomInvitation
                                        .getTimeStamp());
                        if (beginTimeMills != 0) {
                            history.setSince(new Date(beginTimeMills
                                    + 60000l));
                        } else {
                            // With no usable timestamp, maxchars 0 asks the room for no history at
                            // all.
                            history.setMaxChars(0);
                        }
                        // Joins with the user id as nickname, an empty password and a 15-second
                        // reply timeout.
                        muc.join(UserManager.getInstance()
                                .getUser().getId(), "", history,
                                15000L);
                    } catch (Exception e) {
                        // A failed join is only logged; the room is still cached below with this
                        // MultiUserChat.
                        LogUtils.logException("join new room error", e);
                    }
                    chatRoom.setMultiUserChat(muc);
                    ImService.chatRooms
                            .put(roomInvitation.getRoomId(), chatRoom);
                }
                Vcard oppositeVcard = new Vcard(user.getId(),
                        roomInvitation.getRoomId(),
                        roomInvitation.getRoomId(),
                        roomInvitation.getRoomName(),
                        roomInvitation.getRoomAvatarUrl(), 0, 0,
                        roomInvitation.getRoomRole(), "");
                VcardDao.save(oppositeVcard);
                // The inviter gets no system message for their own invitation.
                if (!roomInvitation.getInvitorId().equals(user.getId())) {
                    StringBuilder messageText = new StringBuilder();
                    // With inviter "A" and members {own id: "Me", u2: "B"}, the text becomes
                    // "A邀请了你、B加入了群聊", with 工作室 in place of 群聊 for role 6.
                    messageText.append(roomInvitation.getInvitorName() + "邀请了你");
                    if (roomInvitation.getMembersJsonOb() != null) {
                        Iterator<String> iterator = roomInvitation.getMembersJsonOb()
                                .keys();
                        while (iterator.hasNext()) {
                            String memberId = iterator.next();
                            // The current user is left out because "你" already stands for them;
                            // the other names follow the order of the JSON keys.
                            if (!memberId.equals(user.getId())) {
                                messageText.append("、"
                                        + roomInvitation.getMembersJsonOb().get(memberId));
                            }
                        }
                    }
                    messageText.append("加入了"
                            + (roomInvitation.getRoomRole() == 6 ? "工作室" : "群聊"));
                    ChatMessage chatMessage = new ChatMessage(user.getId(),
                            roomInvitation.getTimeStamp(),
                            roomInvitation.getRoomId(),
                            roomInvitation.getRoomRole(),
                            roomInvitation.getRoomName(), user.getId(), "", 0,
                            1, "", user.getId(), user.getName(), 2, 4, 0,
                            messageText.toString(), "", "", "", "", "", "", 0,
                            "",
                            "", "", false);
                    Conversation conversation = new Conversation(user.getId(),
                            roomInvitation.getRoomId(),
                            roomInvitation.getRoomId(),
                            roomInvitation.getRoomName(),
                            roomInvitation.getRoomAvatarUrl(), 0,
                            messageText.toString(),
                            roomInvitation.getTimeStamp(), 0, "", roomInvitation
                            .getRoomId(), roomInvitation.getRoomRole(), 1);
                    // The message and conversation are saved before the broadcast, so listeners
                    // find the rows already written.
                    ChatMessageStore.insertMessage(chatMessage);
                    ConversationDao.saveConversation(conversation, true);
                    ImMessageHelper.broadcastMessageArrived(conversation, chatMessage);
                    // Content type 1 is passed, so the content-type-4 skip in showNotification
                    // does not apply, though the push setting still does.
                    handler.dispatcher.showNotification(conversation, 1);
                }
                // Not reached when an exception is thrown, so the invitation then stays set.
                handler.dispatcher.pendingInvitation = null;
            } catch (Exception e) {
                LogUtils.logException("handler room invite message error", e);
            }
        }
    }
}
