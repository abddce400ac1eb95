package com.hk515.entity;

import java.io.Serializable;

/**
 * 消息数据实体：
 * 
 */
public class NoticeInfo implements Serializable {

	/**
	 * Fixed at 1. getSerialversionuid returns this constant.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Sets every field from the arguments in order. sendType and noticeType are expected to follow
	 * the codes documented on the fields.
	 */
	public NoticeInfo(String noticeID, String content, String sendDate,
			int sendType, int noticeType, String noticeName, boolean isRead) {
		NoticeID = noticeID;
		Content = content;
		SendDate = sendDate;
		SendType = sendType;
		NoticeType = noticeType;
		NoticeName = noticeName;
		IsRead = isRead;
	}

	/**
	 * Leaves strings null, both types 0 and IsRead false. Type 0 is the system-message code in
	 * both fields.
	 */
	public NoticeInfo() {

	}

	/**
	 * 消息的ID
	 */
	private String NoticeID;
	/**
	 * 消息的内容
	 */
	private String Content;
	/**
	 * 消息的时间
	 */
	private String SendDate;
	/**
	 * 发送方，0：系统消息；1：推送消息；
	 */
	private int SendType;
	/**
	 * 消息类型 0：系统消息；1：站内消息，确诊信；
	 */
	private int NoticeType;

	/**
	 * 消息名称
	 */
	private String NoticeName;


	/**
	 * 该消息是否已经阅读
	 */
	private boolean IsRead;

	public String getNoticeID() {
		return NoticeID;
	}

	public void setNoticeID(String noticeID) {
		NoticeID = noticeID;
	}

	/**
	 * Static, so it needs no instance. It always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * 获取 消息的内容
	 * 
	 * @return
	 */
	public String getContent() {
		return Content;
	}

	/**
	 * 设置 消息的内容
	 * 
	 * @param content
	 */
	public void setContent(String content) {
		Content = content;
	}

	/**
	 * 获取 消息的时间
	 * 
	 * @return
	 */
	public String getSendDate() {
		return SendDate;
	}

	/**
	 * 设置 消息的时间
	 * 
	 * @param sendDate
	 */
	public void setSendDate(String sendDate) {
		SendDate = sendDate;
	}

	/**
	 * 获取 发送方，0：系统消息；1：推送消息；
	 * 
	 * @return
	 */
	public int getSendType() {
		return SendType;
	}

	/**
	 * 设置 发送方，0：系统消息；1：推送消息；
	 * 
	 * @param sendType
	 */
	public void setSendType(int sendType) {
		SendType = sendType;
	}

	/**
	 * 获取 消息类型 0：系统消息；1：站内消息，确诊信；
	 * 
	 * @return
	 */
	public int getNoticeType() {
		return NoticeType;
	}

	/**
	 * 设置 消息类型 0：系统消息；1：站内消息，确诊信；
	 * 
	 * @param noticeType
	 */
	public void setNoticeType(int noticeType) {
		NoticeType = noticeType;
	}

	/**
	 * 获取 消息名称
	 * 
	 * @return
	 */
	public String getNoticeName() {
		return NoticeName;
	}

	/**
	 * 设置 消息名称
	 * 
	 * @param NoticeName
	 */
	public void setNoticeName(String NoticeName) {
		this.NoticeName = NoticeName;
	}

	/**
	 * 获取 该消息是否已经阅读
	 * 
	 * @return
	 */
	public boolean isIsRead() {
		return IsRead;
	}

	/**
	 * 设置 该消息是否已经阅读
	 * 
	 * @param isRead
	 */
	public void setIsRead(boolean isRead) {
		IsRead = isRead;
	}
}
