/*
 * Invites the members of a newly created room and records the invitation locally. It builds one
 * JSON payload with room, owner, inviter and invited-member data, and sends it as an invite to
 * every member except the current user. It then sends a notice to the room, saves and broadcasts a
 * conversation, and stores the message locally.
 */
package com.hk515.group.group_chat;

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

class GroupInviteTask implements Runnable {
    final CreateDoctorChatGroupActivity activity;
    final ChatRoom room;

    GroupInviteTask(CreateDoctorChatGroupActivity activity, ChatRoom room) {
        this.activity = activity;
        this.room = room;
    }

    @Override
    public void run() {
        User user = UserManager.getInstance().getUser();
        // Any exception, from a JSON put to a single invite, is logged and skips every later step,
        // so some invites may already have been sent with no message or conversation saved.
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("roomID", room.getRoomId());
            params.put("roomRoleType", 4);
            params.put("roomChatID", room.getRoomId());
            params.put("roomName", room.getRoomName());
            params.put("roomAvatarURL", room.getRoomPictrueUrl());
            params.put("roomOwnerID", user.getId());
            params.put("roomOwnerName", user.getName());
            params.put("inviterID", user.getId());
            params.put("inviterName", user.getName());
            // The server's time (serverTimeOffset is local minus server, in milliseconds), unlike
            // the local message and conversation times below, which pass 0.
            params.put("invitedDateTime", DateUtils.formatAfterSeconds(-ImService.serverTimeOffset / 1000));
            params.put("roomOperationType", 1);
            // 负责群邀请时给别人发群消息
            StringBuilder sb = new StringBuilder();
            // Puts the inviter's name first. For owner A and members A, B and C the text is
            // "A邀请了B、C加入了群聊", and the flag places the separator only between names.
            sb.append(user.getName() + "邀请了");
            JSONObject jso = new JSONObject();
            List<DoctorInfo> dlist = room.getMembers();
            boolean flag = true;
            for (DoctorInfo d : dlist) {
                // Members are matched by id, so the current user is left out of both the text and
                // the invitedMembers map, which is keyed by member id.
                if (d.getId().equals(user.getId())) {
                    continue;
                }
                jso.put(d.getId(), d.getName());
                if (flag) {
                    sb.append(d.getName());
                    flag = false;
                } else {
                    sb.append("、" + d.getName());
                }
            }
            sb.append("加入了群聊");
            params.put("invitedMembers", jso);
            // This is built only after every param, including invitedMembers, is set. The same
            // string is the invite reason and is passed again into the room message below.
            JSONObject joParent = new JSONObject(params);
            for (int i = 0; i < room.getMembers().size(); i++) {
                DoctorInfo doc = room.getMembers().get(i);
                if (doc.getId().equals(user.getId())) {
                    // 过滤自己
                    continue;
                }
                // Each invite goes to the JID derived from the member's doctor chat id, not their
                // user id.
                room.getMultiUserChat().invite(ImMessageHelper.getUserJid(doc.getDoctorChatId()), joParent.toString());
            }

            ChatMessage innerMsg = new ChatMessage(user.getId(), DateUtils.formatAfterSeconds(0L), room.getRoomId(), 4,
                    room.getRoomName(), user.getId(), user.getName(), user.getSex(), 1,
                    user.getThumbnailurl(), room.getRoomId(), room.getRoomName(), 2,
                    4,
                    0, sb.toString(),
                    "", "", "", "", "", "", 0,
                    "", "", joParent.toString(), false);
            // 邀请加入房间消息发送
            ImMessageHelper.sendChatMessage(room.getRoomId(), ImMessageHelper.toJson(innerMsg), null, innerMsg, 0);
            // 存入会话界面，并通知会话界面刷新
            Conversation newConversation = new Conversation(
                    user.getId(),
                    room.getRoomId(),
                    room.getRoomId(),
                    room.getRoomName(),
                    room.getRoomPictrueUrl(),
                    0,
                    sb.toString().replaceFirst(Pattern.quote(user.getName()), "您"),
                    DateUtils.formatAfterSeconds(0L),
                    0,
                    "",
                    user
                            .getId(),
                    4, 1);
            // The conversation text replaces the first match of the user's name, which is the
            // leading inviter name, with 您, giving "您邀请了B、C加入了群聊" in the example. After saving,
            // the same object is broadcast under EXTRA_CONVERSATION.
            ConversationDao.saveConversation(newConversation, false);
            Intent intent = new Intent();
            intent.setAction("ACTION_XMPP_CHAT_MESSAGE_ARRIVED");
            intent.putExtra(AppConfig.EXTRA_CONVERSATION, newConversation);
            AppUtils.sendLocalBroadcast(intent);
            // 存到自己的数据库记录里
            innerMsg.setTextContent(sb.toString().replaceFirst(Pattern.quote(user.getName()), "您"));
            ChatMessageStore.insertMessage(innerMsg);
        } catch (Exception e1) {
            LogUtils.logException("room invite error", e1);
        }
    }
}
