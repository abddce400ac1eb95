/*
 * Holds one row of the conversation list as plain fields: the owner and the other party, the
 * sender and text of the latest message, its time and the unread count. It implements Serializable
 * with a fixed serialVersionUID. String fields start empty and ints at 0, so chatType and
 * moduleType are 0, matching neither documented value, until they are set.
 */
package com.hk515.entity;

import java.io.Serializable;

/**
 * 会话列表中的一条会话（私信、私信群、患者服务），每个会话对象只有一条，保存最后一条消息的摘要和未读数
 */
public class XmppCommonListMessage implements Serializable {
	/**
	 * Fixed at 1. Changing it makes rows serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String ownerID = "";
	private String oppositeId = "";
	private String oppositeName = "";
	private String oppositeAvatarUrl = "";
	/**
	 * Age is kept as text, unlike oppositeGender, which is an int.
	 */
	private String oppositeAge = "";
	private String oppositeCity = "";
	private int oppositeGender;
	/**
	 * Kept apart from oppositeId and oppositeName, so the sender of the latest message can be
	 * recorded separately from the party the conversation is with.
	 */
	private String fromUserId = "";
	private String fromUserName = "";
	/** 1-私信 2-群组 */
	private int chatType;
	/** 1-患者服务 2-私信 */
	private int moduleType;
	/**
	 * Stored as given; the class does not check it against textContent.
	 */
	private int messageContentType;
	private String textContent = "";
	/**
	 * A String that the class neither parses nor uses to order rows, so sorting by time must
	 * convert it first.
	 */
	private String timestamp = "";
	/**
	 * A plain int with no lower bound. The class never resets it and does not stop it going below
	 * 0, so code that decrements it must check.
	 */
	private int unreadCount;

	public String getOwnerID() {
		return ownerID;
	}

	public void setOwnerID(String ownerID) {
		this.ownerID = ownerID;
	}

	public String getOppositeId() {
		return oppositeId;
	}

	public void setOppositeId(String oppositeId) {
		this.oppositeId = oppositeId;
	}

	public String getOppositeName() {
		return oppositeName;
	}

	public void setOppositeName(String oppositeName) {
		this.oppositeName = oppositeName;
	}

	public String getOppositeAvatarUrl() {
		return oppositeAvatarUrl;
	}

	public void setOppositeAvatarUrl(String oppositeAvatarUrl) {
		this.oppositeAvatarUrl = oppositeAvatarUrl;
	}

	public String getOppositeAge() {
		return oppositeAge;
	}

	public void setOppositeAge(String oppositeAge) {
		this.oppositeAge = oppositeAge;
	}

	public String getOppositeCity() {
		return oppositeCity;
	}

	public void setOppositeCity(String oppositeCity) {
		this.oppositeCity = oppositeCity;
	}

	public int getOppositeGender() {
		return oppositeGender;
	}

	public void setOppositeGender(int oppositeGender) {
		this.oppositeGender = oppositeGender;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public int getModuleType() {
		return moduleType;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}

	public int getMessageContentType() {
		return messageContentType;
	}

	public void setMessageContentType(int messageContentType) {
		this.messageContentType = messageContentType;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
}
