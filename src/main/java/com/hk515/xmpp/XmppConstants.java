package com.hk515.xmpp;

import com.hk515.entity.XmppCommonListMessage;

/**
 * XmppService 与聊天页面之间的广播、消息字段和通知
 */
public class XmppConstants {
	/** 新的聊天消息已保存（附带 EXTRA_MESSAGE） */
	public static final String ACTION_CHAT_MESSAGE = "com.hk515.xmpp.ACTION_CHAT_MESSAGE";
	/** 会话列表有变化（未读数） */
	public static final String ACTION_XMPP_MESSAGE = "com.hk515.xmpp.ACTION_XMPP_MESSAGE";
	/** 广播里的 XmppCommonChatMessage */
	public static final String EXTRA_MESSAGE = "XMPP_MESSAGE";

	// 消息体（JSON）的字段
	public static final String KEY_FROM_USER_ID = "FROM_USER_ID";
	public static final String KEY_FROM_USER_NAME = "FROM_USER_NAME";
	public static final String KEY_FROM_USER_TYPE = "FROM_USER_TYPE";
	public static final String KEY_FROM_USER_AVATAR_URL = "FROM_USER_AVATAR_URL";
	public static final String KEY_TO_USER_ID = "TO_USER_ID";
	public static final String KEY_TO_USER_NAME = "TO_USER_NAME";
	public static final String KEY_CHAT_TYPE = "CHAT_TYPE";
	public static final String KEY_MODULE_TYPE = "MODULE_TYPE";
	public static final String KEY_CONTENT_TYPE = "MESSAGE_CONTENT_TYPE";
	public static final String KEY_TEXT_CONTENT = "TEXT_CONTENT";
	public static final String KEY_FILE_DATA = "FILE_DATA";
	public static final String KEY_PHOTO_SIZE = "PHOTO_SIZE";
	public static final String KEY_VOICE_DURATION = "VOICE_DURATION";
	public static final String KEY_TIMESTAMP = "TIMESTAMP";

	/** 最近一条发出通知（通知ID 998）的会话 */
	public static XmppCommonListMessage notificationMessage;
}
