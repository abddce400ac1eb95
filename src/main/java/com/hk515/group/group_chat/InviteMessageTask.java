/*
 * Background task that announces newly invited members to a group chat. It reads the room from
 * ImService.chatRooms, builds a JSON payload describing the room, the inviter and the invitees,
 * and sends a group chat message carrying that payload. It then sends a room invite to each
 * invitee, stores a conversation entry and the message locally, and broadcasts the message. Any
 * exception along the way is logged, and the steps after it are skipped.
 */
package com.hk515.group.group_chat;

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

class InviteMessageTask implements Runnable {
	final DoctorGroupSetActivity activity;
	final List members;

	InviteMessageTask(DoctorGroupSetActivity activity, List members) {
		this.activity = activity;
		this.members = members;
	}

	public void run() {
		try {
			ChatRoom eJabRoom = ImService.chatRooms
					.get(this.activity.roomId);
			User user = UserManager.getInstance().getUser();

			JSONObject json = new JSONObject();
			json.put("roomID", eJabRoom.getRoomId());
			json.put("roomRoleType", eJabRoom.getRoomRole());
			json.put("roomChatID", eJabRoom.getRoomId());
			json.put("roomName", eJabRoom.getRoomName());
			json.put("roomAvatarURL", eJabRoom.getRoomPictrueUrl());
			json.put("roomOwnerID", user.getId());
			json.put("roomOwnerName", user.getName());
			json.put("inviterID", user.getId());
			json.put("inviterName", user.getName());
			// The invite time is formatted with an offset of minus serverTimeOffset divided by
			// 1000 seconds; for a serverTimeOffset of 3000 that is -3.
			json.put(
					"invitedDateTime",
					DateUtils.formatAfterSeconds(-ImService.serverTimeOffset / 1000));
			json.put("roomOperationType", 1);

			StringBuilder builder = new StringBuilder();
			builder.append(user.getName() + "邀请了");

			JSONObject invitedJson = new JSONObject();
			boolean first = true;
			// The current user is skipped here and again when invites are sent. With the user
			// named A and members A, B and C, the text reads A邀请了B、C加入了群聊 and invitedMembers maps
			// only B's and C's ids to their names.
			for (DoctorInfo doctor : (List<DoctorInfo>) members) {
				if (doctor.getId().equals(user.getId())) {
					continue;
				}

				invitedJson.put(doctor.getId(), doctor.getName());
				if (first) {
					first = false;
					builder.append(doctor.getName());
				} else {
					builder.append("、"+ doctor.getName());
				}
			}
			builder.append("加入了群聊");
			json.put("invitedMembers", invitedJson);

			String info = json.toString();

			ChatMessage invitation = new ChatMessage(
					user.getId(),
					DateUtils.formatAfterSeconds(0L),
					eJabRoom.getRoomId(),
					VcardDao
							.getVcard(user.getId(), eJabRoom.getRoomId())
							.getRole(), eJabRoom.getRoomName(), user.getId(),
					user.getName(), user.getSex(), 1,
					user.getThumbnailurl(),
					eJabRoom.getRoomId(), eJabRoom.getRoomName(), 2, 4, 0,
					builder.toString(), "", "", "", "", "", "", 0, "", "",
					info, false);

			ImMessageHelper.sendChatMessage(eJabRoom.getRoomId(),
					ImMessageHelper.toJson(invitation), null, invitation, 0);

			for (int i = 0; i < this.members.size(); i++) {
				DoctorInfo doctor = (DoctorInfo) this.members.get(i);
				if (doctor.getId().equals(user.getId())) {
					continue;
				}

				eJabRoom.getMultiUserChat().invite(
						ImMessageHelper.getUserJid(doctor.getDoctorChatId()),
						info);
			}

			// The local copy replaces the first occurrence of the user's name with 您, and
			// Pattern.quote keeps characters in the name from being read as regex syntax. The
			// message already sent keeps the name, because setTextContent runs only after sending.
			Conversation conversation = new Conversation(user.getId(),
					eJabRoom.getRoomId(), builder.toString().replaceFirst(
							Pattern.quote(user.getName()), "您"), DateUtils
							.formatAfterSeconds(0L), "");

			ConversationDao.saveConversation(conversation, false);

			invitation.setTextContent(builder.toString().replaceFirst(
					Pattern.quote(user.getName()), "您"));

			ChatMessageStore.insertMessage(invitation);

			ImMessageHelper.broadcastMessageArrived(null, invitation);
		} catch (Exception e) {
			LogUtils.logException("sendMsg invite message error", e);
		}
	}
}
