/*
 * Background job that invites a list of doctors into an existing studio chat room. It finds the
 * room by the activity's roomId, builds a studio invite JSON, and posts a notice into the room.
 * Next it invites each member except the current user, then saves the conversation and a local
 * message copy and broadcasts the arrival. Any exception, including a room that is not found, is
 * logged and ends the run.
 */
package com.hk515.group.studio;

import com.hk515.entity.ChatMessage;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.Conversation;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.User;
import com.hk515.utils.DateUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.im.ImMessageHelper;
import com.hk515.utils.im.ImService;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

class SendStudioInviteTask implements Runnable {
    final StudioSetActivity activity;
    /**
     * Raw list: each element is cast to DoctorInfo when read, so any other type throws a
     * ClassCastException, which is caught and logged.
     */
    final List members;

    SendStudioInviteTask(StudioSetActivity activity, List members) {
        this.activity = activity;
        this.members= members;
    }

    @Override
    public void run() {
        try {
            // A missing room gives null here, and the first call on it throws into the catch
            // below.
            ChatRoom chatRoom = ImService.chatRooms.get(activity.roomId);
            User user = UserManager.getInstance().getUser();

            JSONObject inviteInfo = new JSONObject();
            inviteInfo.put("roomRoleType", 6);
            inviteInfo.put("studio_roomID", chatRoom.getRoomId());
            inviteInfo.put("studio_roomChatID", chatRoom.getRoomId());
            inviteInfo.put("studio_roomName", chatRoom.getRoomName());
            inviteInfo.put("studio_roomAvatarURL", chatRoom.getRoomPictrueUrl());
            inviteInfo.put("studio_roomOwnerID", user.getId());
            inviteInfo.put("studio_roomOwnerName", user.getName());
            inviteInfo.put("studio_inviterID", user.getId());
            inviteInfo.put("studio_inviterName", user.getName());
            // The invite time is the server's time (serverTimeOffset is local minus server, in
            // milliseconds). The message and conversation times below use offset 0.
            inviteInfo.put("studio_invitedDateTime", DateUtils.formatAfterSeconds(-ImService.serverTimeOffset / 1000));
            inviteInfo.put("roomOperationType", 1);

            StringBuilder displayNames = new StringBuilder();
            displayNames.append(user.getName() + "邀请了");
            boolean isFirst = true;
            DoctorInfo doctorInfo;
            JSONObject memberInfos = new JSONObject();
            // The current user is skipped. For user U and members [A, U, B], the text is
            // U邀请了A、B加入了工作室.
            for (int i = 0; i < members.size(); i++) {
                doctorInfo = (DoctorInfo) members.get(i);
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
            displayNames.append("加入了工作室");
            inviteInfo.put("studio_invitedMembers", memberInfos);
            String inviteJson = inviteInfo.toString();

            // The sender's role is read from the stored vcard for this user in this room.
            ChatMessage msg = new ChatMessage(user.getId(),
                    DateUtils.formatAfterSeconds(0), chatRoom.getRoomId(), VcardDao.getVcard(user.getId(), chatRoom.getRoomId()).getRole(),
                    chatRoom.getRoomName(), user.getId(), user.getName(), user.getSex(), 1, user.getThumbnailurl(), chatRoom.getRoomId(),
                    chatRoom.getRoomName(), 2, 4, 0, displayNames.toString(), "", "", "", "", "", "", 0, "", "", inviteJson, false);
            // Unlike the group room task, the notice is posted to the room before any member is
            // invited.
            ImMessageHelper.sendChatMessage(chatRoom.getRoomId(), ImMessageHelper.toJson(msg), null, msg, 0);

            for (int i = 0; i < members.size(); i++) {
                doctorInfo = (DoctorInfo) members.get(i);
                if (doctorInfo.getId().equals(user.getId())) {
                    continue;
                }
                // Invites reuse the same JSON string and are addressed by each member's chat id
                // JID.
                chatRoom.getMultiUserChat().invite(ImMessageHelper.getUserJid(doctorInfo.getDoctorChatId()), inviteJson);
            }

            // Only the first occurrence of the user name, the leading inviter name, becomes "您".
            Conversation conversation = new Conversation(user.getId(), chatRoom.getRoomId(), displayNames.toString().replaceFirst(Pattern.quote(user.getName()), "您"),
                    DateUtils.formatAfterSeconds(0), "");
            // The conversation saved here carries the 您 text, the same text the stored message
            // copy gets next.
            ConversationDao.saveConversation(conversation, false);
            msg.setTextContent(displayNames.toString().replaceFirst(Pattern.quote(user.getName()), "您"));
            ChatMessageStore.insertMessage(msg);
            // The broadcast goes out only after the message is stored, and passes null as the
            // first argument.
            ImMessageHelper.broadcastMessageArrived(null, msg);
        } catch (Exception e) {
            LogUtils.logException("sendMsg invite message error", e);
        }
    }
}
