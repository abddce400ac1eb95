/*
 * Opens the chat database that ChatListDao and ChatMessageDao share through one helper, and
 * creates both tables on first use.
 */
package com.hk515.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 私信、患者服务聊天的本地数据库：chat_message 保存每条消息，chat_list 保存每个会话的最后一条消息和未读数
 */
class ChatDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "xmpp_chat.db";
	private static final int DB_VERSION = 1;
	private static ChatDbHelper instance;

	private ChatDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	static synchronized ChatDbHelper getInstance(Context context) {
		if (instance == null) {
			// The helper keeps the application context, so the single shared helper holds no
			// activity alive.
			instance = new ChatDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// messageID is AUTOINCREMENT, so ids grow with insert order and are never reused;
		// ChatMessageDao pages by this order rather than by timestamp.
		db.execSQL("CREATE TABLE chat_message (messageID INTEGER PRIMARY KEY AUTOINCREMENT, ownerID TEXT, oppositeID TEXT,"
				+ " fromUserId TEXT, fromUserName TEXT, fromUserType INTEGER, formUserAvatarUrl TEXT, toUserId TEXT,"
				+ " toUserName TEXT, chatType INTEGER, moduleType INTEGER, messageType INTEGER, messageContentType INTEGER,"
				+ " textContent TEXT, fileDataLocalPath TEXT, fileDataUrl TEXT, photoThumbnailUrl TEXT, photoSize TEXT,"
				+ " voiceDuration TEXT, locationDesc TEXT, location TEXT, isRead INTEGER, isSend INTEGER, timestamp TEXT)");
		// There is no unique key on ownerID, oppositeId and moduleType; ChatListDao keeps one row
		// per conversation by looking the row up before it inserts.
		db.execSQL("CREATE TABLE chat_list (id INTEGER PRIMARY KEY AUTOINCREMENT, ownerID TEXT, oppositeId TEXT,"
				+ " oppositeName TEXT, oppositeAvatarUrl TEXT, oppositeAge TEXT, oppositeCity TEXT, oppositeGender INTEGER,"
				+ " fromUserId TEXT, fromUserName TEXT, chatType INTEGER, moduleType INTEGER, messageContentType INTEGER,"
				+ " textContent TEXT, timestamp TEXT, unreadCount INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
