package com.hk515.xmpp;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.packet.MUCOwner;
import org.jivesoftware.smackx.muc.Affiliate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 私信、私信群的 XMPP 操作：地址、成员、单聊消息
 */
public class XmppGroupUtils {

	/** 聊天服务器的域名（XMPP 地址 @ 后面的部分） */
	static String serviceName() {
		return XmppService.connection.getServiceName();
	}

	public static String toUserJid(String userId) {
		return userId + "@" + serviceName();
	}

	public static String getRoomJid(String roomId) {
		return roomId + "@conference." + serviceName();
	}

	/**
	 * 创建群前确认已连接（连不上时建群会失败并提示）
	 */
	public static void prepare() {
		try {
			if (XmppService.connection != null && !XmppService.connection.isConnected()) {
				XmppService.connection.connect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendPrivateMessage(String userId, String body) throws SmackException.NotConnectedException {
		Message message = new Message(toUserJid(userId), Message.Type.chat);
		message.setBody(body);
		XmppService.connection.sendPacket(message);
	}

	/** 群的成员（拥有者和成员） */
	public static List<MUCOwner.Item> getMembers(String roomId) throws Exception {
		MultiUserChat muc = muc(roomId);
		List<MUCOwner.Item> items = new ArrayList<MUCOwner.Item>();
		addAll(items, muc.getOwners(), "owner");
		addAll(items, muc.getMembers(), "member");
		return items;
	}

	public static void addRoomMember(String roomId, String userId) throws XMPPException, SmackException {
		muc(roomId).grantMembership(toUserJid(userId));
	}

	public static void removeMember(String roomId, String userId) throws XMPPException, SmackException {
		muc(roomId).revokeMembership(toUserJid(userId));
	}

	private static MultiUserChat muc(String roomId) {
		if (XmppService.roomInfos.get(roomId) != null && XmppService.roomInfos.get(roomId).getMultiUserChat() != null) {
			return XmppService.roomInfos.get(roomId).getMultiUserChat();
		}
		return new MultiUserChat(XmppService.connection, getRoomJid(roomId));
	}

	private static void addAll(List<MUCOwner.Item> items, Collection<Affiliate> affiliates, String affiliation) {
		for (Affiliate affiliate : affiliates) {
			MUCOwner.Item item = new MUCOwner.Item(affiliation);
			item.setJid(affiliate.getJid());
			items.add(item);
		}
	}
}
