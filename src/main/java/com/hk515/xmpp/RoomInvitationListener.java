package com.hk515.xmpp;

import android.content.Intent;

import com.hk515.db.dao.ChatListDao;
import com.hk515.db.dao.ChatMessageDao;
import com.hk515.entity.MultiUserChatInfo;
import com.hk515.entity.XmppCommonChatMessage;
import com.hk515.entity.XmppCommonListMessage;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;

/**
 * 被邀请进私信群：加入该群、加入书签（下次登录自动加入），本地记下一条欢迎消息
 * （邀请理由是 PrivateLetterInviteDocActivity 组装的 JSON：ROOM_ID、ROOM_NAME、INVITER_ID...）
 */
class RoomInvitationListener implements InvitationListener {
	private final XmppService service;

	RoomInvitationListener(XmppService service) {
		this.service = service;
	}

	@Override
	public void invitationReceived(XMPPConnection conn, final String room, String inviter, final String reason,
			final String password, Message message) {
		XmppService.executor.execute(new Runnable() {
			@Override
			public void run() {
				join(room, reason, password);
			}
		});
	}

	private void join(String room, String reason, String password) {
		try {
			JSONObject json = new JSONObject(reason);
			String roomId = room.split("@")[0];
			String roomName = json.optString("ROOM_NAME", roomId);
			MultiUserChat muc = new MultiUserChat(XmppService.connection, room);
			DiscussionHistory history = new DiscussionHistory();
			history.setMaxChars(0);
			muc.join(service.userId, password, history, 2000);
			XmppService.roomInfos.put(roomId, new MultiUserChatInfo(roomId, muc, roomName, ""));
			try {
				BookmarkManager.getBookmarkManager(XmppService.connection).addBookmarkedConference(roomName, room, true,
						service.userId, "");
			} catch (Exception e) {
				e.printStackTrace();
			}

			XmppCommonChatMessage msg = new XmppCommonChatMessage();
			msg.setOwnerID(service.userId);
			msg.setOppositeID(roomId);
			msg.setFromUserId(json.optString("INVITER_ID"));
			msg.setFromUserName(json.optString("INVITER_NAME"));
			msg.setFormUserAvatarUrl(json.optString("INVITER_AVATAR_URL"));
			msg.setChatType(2);
			msg.setModuleType(2);
			msg.setMessageType(1);
			msg.setMessageContentType(1);
			msg.setTextContent(json.optString("TEXT_CONTENT"));
			msg.setRead(false);
			msg.setMessageID(String.valueOf(ChatMessageDao.getInstance(service).insert(msg)));

			XmppCommonListMessage item = new XmppCommonListMessage();
			item.setOwnerID(service.userId);
			item.setOppositeId(roomId);
			item.setOppositeName(roomName);
			item.setFromUserId(msg.getFromUserId());
			item.setFromUserName(msg.getFromUserName());
			item.setChatType(2);
			item.setModuleType(2);
			item.setMessageContentType(1);
			item.setTextContent(msg.getTextContent());
			ChatListDao.getInstance(service).saveMessage(item, service.userId, roomId, 2, true);
			service.sendBroadcast(new Intent(XmppConstants.ACTION_XMPP_MESSAGE));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
