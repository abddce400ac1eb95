/*
 * Carries one chat message: owner and opposite ids, sender and recipient details, int codes for
 * chat, module, message and content type, text or media details, and the read, sent and sending
 * flags. The constructor sets every String to "" and every type code to -1, so -1 marks a code
 * never assigned. Most setters change only this object; setDBSend also writes the isSend flag to
 * the stored message through ChatMessageDao, matched by messageID and moduleType, so both must be
 * set before it is called.
 */
package com.hk515.entity;

import android.content.ContentValues;
import android.content.Context;

import com.hk515.db.dao.ChatMessageDao;

import java.io.Serializable;

public class XmppCommonChatMessage implements Serializable {
	/**
	 * Fixed serialization version; serialized copies stay readable only while this value and the
	 * field layout agree.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Together with moduleType, this is the key setDBSend passes to locate the stored row.
	 */
	private String messageID;
	/**
	 * 当前登录id
	 */
	private String ownerID;
	/**
	 * 对方id
	 */
	private String oppositeID;
	/**
	 * 来自...用户
	 */
	private String fromUserId;
	private String fromUserName;
	private int fromUserType;
	/**
	 * The "form" spelling is shared by the getter and setter, so renaming the field means renaming
	 * them too.
	 */
	private String formUserAvatarUrl;
	/**
	 * 至...用户
	 */
	private String toUserId;
	private String toUserName;
	/**
	 * chatType, moduleType, messageType and messageContentType are int codes not defined in this
	 * class; -1 from the constructor means not yet set.
	 */
	private int chatType;
	private int moduleType;
	private int messageType;
	private int messageContentType;
	private String textContent;
	/**
	 * 其他类型消息，如语音、图片的本地路径
	 */
	private String fileDataLocalPath; 
	/**
	 * 图片缩略图路径
	 */
	private String photoThumbnailUrl;
	/**
	 * 图片尺寸
	 */
	private String photoSize;
	/**
	 * 语音长度
	 */
	private String voiceDuration;
	/**
	 * 位置描述
	 */
	private String locationDesc;
	/**
	 * 位置
	 */
	private String location;
	/**
	 * 其他类型消息，如语音、图片的下载路径
	 */
	private String fileDataUrl; 
	/**
	 * 已读标记
	 */
	private boolean isRead;
	/**
	 * 消息发布成功的标记
	 */
	private boolean isSend;
	/**
	 * 消息正在发送的标记
	 */
	private boolean isSending;
	/**
	 * Timestamp kept as text; nothing here parses or orders it.
	 */
	private String timestamp;

	public XmppCommonChatMessage() {
		messageID = "";
		ownerID = "";
		oppositeID = "";
		fromUserId = "";
		fromUserName = "";
		fromUserType = -1;
		formUserAvatarUrl = "";
		toUserId = "";
		toUserName = "";
		chatType = -1;
		moduleType = -1;
		messageType = -1;
		messageContentType = -1;
		textContent = "";
		fileDataLocalPath = "";
		photoThumbnailUrl = "";
		photoSize = "";
		voiceDuration = "";
		locationDesc = "";
		location = "";
		fileDataUrl = "";
		isRead = false;
		// isSend starts true while isSending starts false, so a new object counts as already sent
		// until a caller changes it.
		isSend = true;
		isSending = false;
		timestamp = "";
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public String getOwnerID() {
		return ownerID;
	}

	public void setOwnerID(String ownerID) {
		this.ownerID = ownerID;
	}

	public String getOppositeID() {
		return oppositeID;
	}

	public void setOppositeID(String oppositeID) {
		this.oppositeID = oppositeID;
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

	public int getFromUserType() {
		return fromUserType;
	}

	public void setFromUserType(int fromUserType) {
		this.fromUserType = fromUserType;
	}

	public String getFormUserAvatarUrl() {
		return formUserAvatarUrl;
	}

	public void setFormUserAvatarUrl(String formUserAvatarUrl) {
		this.formUserAvatarUrl = formUserAvatarUrl;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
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

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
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

	public String getFileDataLocalPath() {
		return fileDataLocalPath;
	}

	public void setFileDataLocalPath(String fileDataLocalPath) {
		this.fileDataLocalPath = fileDataLocalPath;
	}

	public String getPhotoThumbnailUrl() {
		return photoThumbnailUrl;
	}

	public void setPhotoThumbnailUrl(String photoThumbnailUrl) {
		this.photoThumbnailUrl = photoThumbnailUrl;
	}

	public String getPhotoSize() {
		return photoSize;
	}

	public void setPhotoSize(String photoSize) {
		this.photoSize = photoSize;
	}

	public String getVoiceDuration() {
		return voiceDuration;
	}

	public void setVoiceDuration(String voiceDuration) {
		this.voiceDuration = voiceDuration;
	}

	public String getLocationDesc() {
		return locationDesc;
	}

	public void setLocationDesc(String locationDesc) {
		this.locationDesc = locationDesc;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getFileDataUrl() {
		return fileDataUrl;
	}

	public void setFileDataUrl(String fileDataUrl) {
		this.fileDataUrl = fileDataUrl;
	}

	/**
	 * setRead, setSend and setSending change only this object; none of them writes to the
	 * database.
	 */
	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	/**
	 * Sets the field first, then asks the ChatMessageDao instance for this Context to update the
	 * row matching messageID and moduleType, so the object keeps the new value whatever the
	 * database call does.
	 */
	public void setDBSend(boolean isSend, Context context) {
		this.isSend = isSend;
		ContentValues values = new ContentValues();
		// The flag is written as 1 or 0, an integer column value rather than a boolean.
		values.put("isSend", isSend ? 1 : 0);
		ChatMessageDao.getInstance(context).updateMessage(values, messageID, moduleType);
	}
	public boolean isSending() {
		return isSending;
	}

	public void setSending(boolean isSending) {
		this.isSending = isSending;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
