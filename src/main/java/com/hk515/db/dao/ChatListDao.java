/*
 * Keeps one row per conversation in chat_list. saveMessage looks the row up by owner, opposite and
 * module, then either updates it or inserts it, and carries the unread count forward.
 * getMessageList reads an owner's rows for one module back into XmppCommonListMessage objects.
 * Rows are keyed only by these three values, so every method must pass the same owner and opposite
 * ids that the conversation was saved with.
 */
package com.hk515.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hk515.entity.XmppCommonListMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表表（chat_list）：每个用户与每个会话对象（moduleType 1-患者服务 2-私信）一行
 */
public class ChatListDao {
	private static ChatListDao instance;
	private final ChatDbHelper helper;

	private ChatListDao(Context context) {
		helper = ChatDbHelper.getInstance(context);
	}

	public static synchronized ChatListDao getInstance(Context context) {
		if (instance == null) {
			instance = new ChatListDao(context);
		}
		return instance;
	}

	/**
	 * 某用户某模块的会话列表，最近的在前
	 */
	public List<XmppCommonListMessage> getMessageList(String ownerId, int moduleType) {
		List<XmppCommonListMessage> list = new ArrayList<XmppCommonListMessage>();
		// timestamp is a TEXT column, so the newest-first order comes from string comparison; rows
		// with equal timestamps fall back to the later insert first, by id.
		Cursor cursor = helper.getReadableDatabase().query("chat_list", null, "ownerID=? AND moduleType=?",
				new String[]{ownerId, String.valueOf(moduleType)}, null, null, "timestamp DESC, id DESC");
		try {
			while (cursor.moveToNext()) {
				list.add(read(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 保存会话：没有则新增，有则更新最后一条消息；addUnread 为 true 时未读数加一。
	 * 空的时间戳不覆盖已有的时间戳（加载中保存的会话不改变其排序）
	 */
	public synchronized long saveMessage(XmppCommonListMessage message, String ownerId, String oppositeId,
			int moduleType, boolean addUnread) {
		// The method is synchronized, so for this instance the lookup and the insert below run as
		// one step, and two saves of a new conversation cannot add two rows.
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] args = new String[]{ownerId, oppositeId, String.valueOf(moduleType)};
		Cursor cursor = db.query("chat_list", new String[]{"unreadCount"},
				"ownerID=? AND oppositeId=? AND moduleType=?", args, null, null, null);
		try {
			ContentValues values = toValues(message);
			values.put("ownerID", ownerId);
			values.put("oppositeId", oppositeId);
			values.put("moduleType", moduleType);
			if (cursor.moveToFirst()) {
				// The stored count carries over: 3 unread plus a new message with addUnread gives
				// 4.
				values.put("unreadCount", cursor.getInt(0) + (addUnread ? 1 : 0));
				if (message.getTimestamp() == null || message.getTimestamp().length() == 0) {
					// Dropping the key leaves the stored timestamp unchanged, and with it the
					// row's place in the list.
					values.remove("timestamp");
				}
				// Returns the number of rows updated here, or the new row id from the insert below
				// (-1 on failure).
				return db.update("chat_list", values, "ownerID=? AND oppositeId=? AND moduleType=?", args);
			}
			values.put("unreadCount", addUnread ? 1 : 0);
			return db.insert("chat_list", null, values);
		} finally {
			cursor.close();
		}
	}

	/**
	 * 删除一个会话
	 */
	public int deleteMessage(String ownerId, String oppositeId, int moduleType) {
		// Removes only the list row; the conversation's messages in chat_message stay.
		return helper.getWritableDatabase().delete("chat_list", "ownerID=? AND oppositeId=? AND moduleType=?",
				new String[]{ownerId, oppositeId, String.valueOf(moduleType)});
	}

	/**
	 * 会话未读数清零
	 */
	public int clearUnreadCount(String oppositeId, String ownerId, int moduleType) {
		ContentValues values = new ContentValues();
		values.put("unreadCount", 0);
		// Takes oppositeId before ownerId, the reverse of the other methods, and returns 0 when no
		// row matches.
		return helper.getWritableDatabase().update("chat_list", values, "ownerID=? AND oppositeId=? AND moduleType=?",
				new String[]{ownerId, oppositeId, String.valueOf(moduleType)});
	}

	/**
	 * Owner, opposite, module and unread count are left out because saveMessage sets them itself;
	 * null fields of the message are stored as NULL.
	 */
	private static ContentValues toValues(XmppCommonListMessage m) {
		ContentValues values = new ContentValues();
		values.put("oppositeName", m.getOppositeName());
		values.put("oppositeAvatarUrl", m.getOppositeAvatarUrl());
		values.put("oppositeAge", m.getOppositeAge());
		values.put("oppositeCity", m.getOppositeCity());
		values.put("oppositeGender", m.getOppositeGender());
		values.put("fromUserId", m.getFromUserId());
		values.put("fromUserName", m.getFromUserName());
		values.put("chatType", m.getChatType());
		values.put("messageContentType", m.getMessageContentType());
		values.put("textContent", m.getTextContent());
		values.put("timestamp", m.getTimestamp());
		return values;
	}

	private static XmppCommonListMessage read(Cursor c) {
		XmppCommonListMessage m = new XmppCommonListMessage();
		m.setOwnerID(c.getString(c.getColumnIndex("ownerID")));
		m.setOppositeId(c.getString(c.getColumnIndex("oppositeId")));
		m.setOppositeName(c.getString(c.getColumnIndex("oppositeName")));
		m.setOppositeAvatarUrl(c.getString(c.getColumnIndex("oppositeAvatarUrl")));
		m.setOppositeAge(c.getString(c.getColumnIndex("oppositeAge")));
		m.setOppositeCity(c.getString(c.getColumnIndex("oppositeCity")));
		m.setOppositeGender(c.getInt(c.getColumnIndex("oppositeGender")));
		m.setFromUserId(c.getString(c.getColumnIndex("fromUserId")));
		m.setFromUserName(c.getString(c.getColumnIndex("fromUserName")));
		m.setChatType(c.getInt(c.getColumnIndex("chatType")));
		m.setModuleType(c.getInt(c.getColumnIndex("moduleType")));
		m.setMessageContentType(c.getInt(c.getColumnIndex("messageContentType")));
		m.setTextContent(c.getString(c.getColumnIndex("textContent")));
		m.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
		m.setUnreadCount(c.getInt(c.getColumnIndex("unreadCount")));
		return m;
	}
}
