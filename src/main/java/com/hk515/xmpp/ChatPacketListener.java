package com.hk515.xmpp;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.hk515.db.dao.ChatListDao;
import com.hk515.db.dao.ChatMessageDao;
import com.hk515.docclient.doctorgroup.privateletter.PrivateLetterChatActivity;
import com.hk515.entity.MultiUserChatInfo;
import com.hk515.entity.XmppCommonChatMessage;
import com.hk515.entity.XmppCommonListMessage;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 单聊、群聊消息：保存到聊天记录和会话列表，再广播给聊天页面和会话列表
 */
class ChatPacketListener implements PacketListener {
	private final XmppService service;

	ChatPacketListener(XmppService service) {
		this.service = service;
	}

	@Override
	public void processPacket(Packet packet) {
		Message message = (Message) packet;
		if (TextUtils.isEmpty(message.getBody())) {
			return;
		}
		int chatType = message.getType() == Message.Type.groupchat ? 2 : 1;
		String from = message.getFrom() == null ? "" : message.getFrom();
		String oppositeId = from.split("@")[0];
		XmppCommonChatMessage msg = new XmppCommonChatMessage();
		msg.setOwnerID(service.userId);
		msg.setOppositeID(oppositeId);
		msg.setChatType(chatType);
		msg.setModuleType(2);
		msg.setMessageType(1);
		msg.setMessageContentType(1);
		msg.setFromUserId(oppositeId);
		msg.setRead(false);
		try {
			JSONObject body = new JSONObject(message.getBody());
			msg.setFromUserId(body.optString(XmppConstants.KEY_FROM_USER_ID, oppositeId));
			msg.setFromUserName(body.optString(XmppConstants.KEY_FROM_USER_NAME));
			msg.setFromUserType(body.optInt(XmppConstants.KEY_FROM_USER_TYPE, 2));
			msg.setFormUserAvatarUrl(body.optString(XmppConstants.KEY_FROM_USER_AVATAR_URL));
			msg.setToUserId(body.optString(XmppConstants.KEY_TO_USER_ID));
			msg.setToUserName(body.optString(XmppConstants.KEY_TO_USER_NAME));
			msg.setModuleType(body.optInt(XmppConstants.KEY_MODULE_TYPE, 2));
			msg.setMessageContentType(body.optInt(XmppConstants.KEY_CONTENT_TYPE, 1));
			msg.setTextContent(body.optString(XmppConstants.KEY_TEXT_CONTENT));
			msg.setPhotoSize(body.optString(XmppConstants.KEY_PHOTO_SIZE));
			msg.setVoiceDuration(body.optString(XmppConstants.KEY_VOICE_DURATION));
			msg.setTimestamp(body.optString(XmppConstants.KEY_TIMESTAMP));
			String data = body.optString(XmppConstants.KEY_FILE_DATA);
			if (!TextUtils.isEmpty(data)) {
				msg.setFileDataLocalPath(saveFile(msg, Base64.decode(data, Base64.DEFAULT)));
			}
		} catch (Exception e) {
			// 不是本程序组装的消息：当作文本
			msg.setTextContent(message.getBody());
		}
		// 群里自己发出的消息会被服务器发回来，发送时已保存
		if (chatType == 2 && service.userId.equals(msg.getFromUserId())) {
			return;
		}
		boolean visible = PrivateLetterChatActivity.isVisible && PrivateLetterChatActivity.chatType == chatType
				&& oppositeId.equals(PrivateLetterChatActivity.oppositeId);
		msg.setRead(visible);
		msg.setMessageID(String.valueOf(ChatMessageDao.getInstance(service).insert(msg)));

		XmppCommonListMessage item = new XmppCommonListMessage();
		item.setOwnerID(service.userId);
		item.setOppositeId(oppositeId);
		if (chatType == 2) {
			MultiUserChatInfo info = XmppService.roomInfos.get(oppositeId);
			item.setOppositeName(info == null ? oppositeId : info.getRoomName());
			item.setFromUserId(msg.getFromUserId());
			item.setFromUserName(msg.getFromUserName());
		} else {
			item.setOppositeName(msg.getFromUserName());
			item.setOppositeAvatarUrl(msg.getFormUserAvatarUrl());
		}
		item.setChatType(chatType);
		item.setModuleType(msg.getModuleType());
		item.setMessageContentType(msg.getMessageContentType());
		item.setTextContent(msg.getTextContent());
		item.setTimestamp(msg.getTimestamp());
		ChatListDao.getInstance(service).saveMessage(item, service.userId, oppositeId, msg.getModuleType(), !visible);
		if (!visible) {
			XmppConstants.notificationMessage = item;
		}
		Log.i("XmppService", "message from " + from + " saved as " + msg.getMessageID());

		Intent chatIntent = new Intent(XmppConstants.ACTION_CHAT_MESSAGE);
		chatIntent.putExtra(XmppConstants.EXTRA_MESSAGE, msg);
		service.sendBroadcast(chatIntent);
		service.sendBroadcast(new Intent(XmppConstants.ACTION_XMPP_MESSAGE));
	}

	/**
	 * 图片、语音存到 /hk515doc/.XmppChat/用户/模块/PRIVATE|GROUP/对方/，与聊天页面的路径一致
	 */
	private String saveFile(XmppCommonChatMessage msg, byte[] data) {
		String dir = Environment.getExternalStorageDirectory().getPath() + "/hk515doc/.XmppChat/" + msg.getOwnerID()
				+ (msg.getModuleType() == 1 ? "/PatientService" : "/PrivateLetter")
				+ (msg.getChatType() == 2 ? "/GROUP/" : "/PRIVATE/") + msg.getOppositeID() + "/";
		File file = new File(dir, System.currentTimeMillis() + (msg.getMessageContentType() == 2 ? ".amr" : ".jpg"));
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return "file://" + file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
