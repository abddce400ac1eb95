/*
 * Pairs a Smack MultiUserChat with its room id, name and remarks, all read and replaced through
 * plain getters and setters.
 */
package com.hk515.entity;

import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 群聊信息类
 */
public class MultiUserChatInfo {

	/**
	 * The empty defaults are overwritten by the only constructor, so a null passed to it is kept
	 * as null.
	 */
	private String roomId = "";

	private String roomName = "";

	/**
	 * 群组描述
	 */
	private String roomRemarks = "";

	/**
	 * 群聊的类接口
	 * */
	private MultiUserChat multiUserChat;

	public MultiUserChatInfo(String id, MultiUserChat mMultiUserChat, String mName, String remarks) {
		this.roomId = id;
		this.multiUserChat = mMultiUserChat;
		this.roomName = mName;
		this.roomRemarks = remarks;
		
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public MultiUserChat getMultiUserChat() {
		return multiUserChat;
	}

	public void setMultiUserChat(MultiUserChat multiUserChat) {
		this.multiUserChat = multiUserChat;
	}

	/**
	 * @return the roomName
	 */
	public String getRoomName() {
		return roomName;
	}

	/**
	 * @param roomName the roomName to set
	 */
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomRemarks() {
		return roomRemarks;
	}

	public void setRoomRemarks(String roomRemarks) {
		this.roomRemarks = roomRemarks;
	}

}
