/*
 * Background job for a new group chat room. It builds one invite JSON describing the room, inviter
 * and members, and sends it as an invite to every member except the current user. It then posts a
 * notice into the room and saves a local conversation, broadcast and message copy in which the
 * inviter's name reads 您. Any exception is logged and the remaining steps are skipped.
 */
package com.hk515.group.studio;

import android.content.Intent;

import com.hk515.app.AppConfig;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.Conversation;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.User;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DateUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.im.ImMessageHelper;
import com.hk515.utils.im.ImService;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

final class SendRoomInviteTask implements Runnable {

    final ChatRoom room;

    SendRoomInviteTask(ChatRoom room) {
        this.room = room;
    }

    @Override
    public void run() {
        // The user is fetched outside the try block. Every later step depends on it for ids, names
        // and the self-skip checks.
        User user = UserManager.getInstance().getUser();
        try {
            //创建房间名称的JSON数据，作为邀请人时显示
            HashMap<String, Object> createRoomData = new HashMap<>();
            createRoomData.put("roomID", room.getRoomId());
            // roomRoleType 5 marks this as a group room invite; the studio invite task uses 6 with
            // studio_-prefixed keys.
            createRoomData.put("roomRoleType", 5);
            createRoomData.put("roomChatID", room.getRoomId());
            createRoomData.put("roomName", room.getRoomName());
            createRoomData.put("roomAvatarURL", room.getRoomPictrueUrl());
            createRoomData.put("roomOwnerID", user.getId());
            createRoomData.put("roomOwnerName", user.getName());
            createRoomData.put("inviterID", user.getId());
            createRoomData.put("inviterName", user.getName());
            // Only invitedDateTime is moved by the server offset, turned from milliseconds into
            // seconds. The message and conversation times below use offset 0.
            createRoomData.put("invitedDateTime", DateUtils.formatAfterSeconds(-ImService.serverTimeOffset / 1000));
            createRoomData.put("roomOperationType", 1);

            //邀请人的姓名显示
            StringBuilder displayNames = new StringBuilder();
            displayNames.append(user.getName() + "邀请了");

            boolean isFirst = true;
            DoctorInfo doctorInfo;
            JSONObject memberInfos = new JSONObject();
            List<DoctorInfo> members = room.getMembers();
            // Members whose id equals the user's are skipped. For user U and members [U, A, B],
            // the text becomes U邀请了A、B加入了群聊 and memberInfos holds only A and B.
            for (int i = 0; i < members.size(); i++) {
                doctorInfo = members.get(i);
                if (doctorInfo.getId().equals(user.getId())) {
                    continue;
                }
                memberInfos.put(doctorInfo.getId(), doctorInfo.getName());
                if (isFirst) {
                    displayNames.append(doctorInfo.getName());
                    isFirst = false;
                } else {
                    displayNames.append("、" + doctorInfo.getName());
                }
            }
            displayNames.append("加入了群聊");
            createRoomData.put("invitedMembers", memberInfos);
            // The JSON string is built once. It is reused as the payload of each invite and as the
            // extra data of the room notice.
            JSONObject createRoom = new JSONObject(createRoomData);
            String inviteJson = createRoom.toString();

            //向房间里面的成员发送邀请信息
            for (int i = 0; i < room.getMembers().size(); i++) {
                doctorInfo = room.getMembers().get(i);
                if (doctorInfo.getId().equals(user.getId())) {
                    continue;
                }

                // Each invite goes to the JID made from the member's chat id, not from their user
                // id.
                room.getMultiUserChat().invite(ImMessageHelper.getUserJid(doctorInfo.getDoctorChatId()), inviteJson);
            }

            //在自己本身的群中添加一条邀请信息
            ChatMessage msg = new ChatMessage(user.getId(),
                    DateUtils.formatAfterSeconds(0), room.getRoomId(), 4,
                    room.getRoomName(), user.getId(), user.getName(), user.getSex(), 1, user.getThumbnailurl(), room.getRoomId(),
                    room.getRoomName(), 2, 4, 0, displayNames.toString(), "", "", "", "", "", "", 0, "", "", inviteJson, false);
            // The notice is sent with the inviter's own name. The 您 wording is applied only to the
            // local conversation and the stored copy.
            ImMessageHelper.sendChatMessage(room.getRoomId(), ImMessageHelper.toJson(msg), null, msg, 0);

            // Pattern.quote makes the name match literally. replaceFirst swaps only the leading
            // inviter name, so U邀请了A becomes 您邀请了A.
            Conversation conversation = new Conversation(user.getId(), room.getRoomId(), room.getRoomId(), room.getRoomName(), room.getRoomPictrueUrl(), 0, displayNames.toString().replaceFirst(Pattern.quote(user.getName()), "您"), DateUtils.formatAfterSeconds(0), 0, "", user.getId(),
                    4, 1);
            ConversationDao.saveConversation(conversation, false);

            Intent intent = new Intent();
            // The new conversation is sent in a local broadcast with the message-arrived action,
            // under AppConfig.EXTRA_CONVERSATION.
            intent.setAction("ACTION_XMPP_CHAT_MESSAGE_ARRIVED");
            intent.putExtra(AppConfig.EXTRA_CONVERSATION,conversation);
            AppUtils.sendLocalBroadcast(intent);
            // The message object is changed only after sending, so the stored copy shows 您 while
            // the room received the name.
            msg.setTextContent(displayNames.toString().replaceFirst(Pattern.quote(user.getName()), "您"));
            ChatMessageStore.insertMessage(msg);
        } catch (Exception e) {
            LogUtils.logException("room invite error", e);
        }
    }
}
