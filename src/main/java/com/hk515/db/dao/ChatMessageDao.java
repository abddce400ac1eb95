/*
 * Stores single chat messages in chat_message and reads them back one page at a time. insert lets
 * SQLite assign messageID, which later serves, together with moduleType, as the key for
 * updateMessage and deleteMessage. queryMessages pages backwards from the newest id and returns
 * each page oldest first, so a chat screen can put earlier pages above the ones it already shows.
 */
package com.hk515.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.hk515.entity.XmppCommonChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天消息表（chat_message）：行号即消息ID
 */
public class ChatMessageDao {
	/**
	 * The one instance works over ChatDbHelper's single helper, the same helper ChatListDao uses.
	 */
	private static ChatMessageDao instance;
	private final ChatDbHelper helper;

	private ChatMessageDao(Context context) {
		helper = ChatDbHelper.getInstance(context);
	}

	public static synchronized ChatMessageDao getInstance(Context context) {
		if (instance == null) {
			instance = new ChatMessageDao(context);
		}
		return instance;
	}

	/**
	 * 保存消息，返回新行的ID（失败为 -1）
	 */
	public long insert(XmppCommonChatMessage m) {
		// messageID is not put, so SQLite assigns the next id; booleans are stored as 1 or 0 and
		// read back as true only for 1.
		ContentValues values = new ContentValues();
		values.put("ownerID", m.getOwnerID());
		values.put("oppositeID", m.getOppositeID());
		values.put("fromUserId", m.getFromUserId());
		values.put("fromUserName", m.getFromUserName());
		values.put("fromUserType", m.getFromUserType());
		values.put("formUserAvatarUrl", m.getFormUserAvatarUrl());
		values.put("toUserId", m.getToUserId());
		values.put("toUserName", m.getToUserName());
		values.put("chatType", m.getChatType());
		values.put("moduleType", m.getModuleType());
		values.put("messageType", m.getMessageType());
		values.put("messageContentType", m.getMessageContentType());
		values.put("textContent", m.getTextContent());
		values.put("fileDataLocalPath", m.getFileDataLocalPath());
		values.put("fileDataUrl", m.getFileDataUrl());
		values.put("photoThumbnailUrl", m.getPhotoThumbnailUrl());
		values.put("photoSize", m.getPhotoSize());
		values.put("voiceDuration", m.getVoiceDuration());
		values.put("locationDesc", m.getLocationDesc());
		values.put("location", m.getLocation());
		values.put("isRead", m.isRead() ? 1 : 0);
		values.put("isSend", m.isSend() ? 1 : 0);
		values.put("timestamp", m.getTimestamp());
		return helper.getWritableDatabase().insert("chat_message", null, values);
	}

	/**
	 * The keys in values must be chat_message column names; returns the number of rows changed,
	 * which is 0 when the id does not exist under that moduleType.
	 */
	public int updateMessage(ContentValues values, String messageID, int moduleType) {
		return helper.getWritableDatabase().update("chat_message", values, "messageID=? AND moduleType=?",
				new String[]{messageID, String.valueOf(moduleType)});
	}

	/**
	 * 删除一条消息，返回删除的行数
	 */
	public long deleteMessage(String messageID, int moduleType) {
		// Returns 0 when the id belongs to another moduleType.
		return helper.getWritableDatabase().delete("chat_message", "messageID=? AND moduleType=?",
				new String[]{messageID, String.valueOf(moduleType)});
	}

	/**
	 * 清空与某会话对象的全部消息
	 */
	public boolean deleteMessages(String ownerID, String oppositeID, int moduleType, int chatType) {
		// Returns true even when no row matched, and false only when the delete throws; unlike
		// queryMessages, it also filters on chatType.
		try {
			helper.getWritableDatabase().delete("chat_message", "ownerID=? AND oppositeID=? AND moduleType=? AND chatType=?",
					new String[]{ownerID, oppositeID, String.valueOf(moduleType), String.valueOf(chatType)});
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 与某会话对象的消息，从最新一条往前跳过 offset 条取 limit 条，按时间先后返回
	 */
	public List<XmppCommonChatMessage> queryMessages(String oppositeID, String ownerID, int offset, int limit,
			int moduleType) {
		List<XmppCommonChatMessage> list = new ArrayList<XmppCommonChatMessage>();
		// Sorts by messageID, that is insert order, and uses SQLite's LIMIT offset,count form:
		// offset 20 and limit 10 skip the 20 newest messages and take the next 10.
		Cursor c = helper.getReadableDatabase().query("chat_message", null, "ownerID=? AND oppositeID=? AND moduleType=?",
				new String[]{ownerID, oppositeID, String.valueOf(moduleType)}, null, null, "messageID DESC",
				offset + "," + limit);
		try {
			while (c.moveToNext()) {
				XmppCommonChatMessage m = new XmppCommonChatMessage();
				// messageID is read back as a string, the form that updateMessage and
				// deleteMessage take.
				m.setMessageID(c.getString(c.getColumnIndex("messageID")));
				m.setOwnerID(c.getString(c.getColumnIndex("ownerID")));
				m.setOppositeID(c.getString(c.getColumnIndex("oppositeID")));
				m.setFromUserId(c.getString(c.getColumnIndex("fromUserId")));
				m.setFromUserName(c.getString(c.getColumnIndex("fromUserName")));
				m.setFromUserType(c.getInt(c.getColumnIndex("fromUserType")));
				m.setFormUserAvatarUrl(c.getString(c.getColumnIndex("formUserAvatarUrl")));
				m.setToUserId(c.getString(c.getColumnIndex("toUserId")));
				m.setToUserName(c.getString(c.getColumnIndex("toUserName")));
				m.setChatType(c.getInt(c.getColumnIndex("chatType")));
				m.setModuleType(c.getInt(c.getColumnIndex("moduleType")));
				m.setMessageType(c.getInt(c.getColumnIndex("messageType")));
				m.setMessageContentType(c.getInt(c.getColumnIndex("messageContentType")));
				m.setTextContent(c.getString(c.getColumnIndex("textContent")));
				m.setFileDataLocalPath(c.getString(c.getColumnIndex("fileDataLocalPath")));
				m.setFileDataUrl(c.getString(c.getColumnIndex("fileDataUrl")));
				m.setPhotoThumbnailUrl(c.getString(c.getColumnIndex("photoThumbnailUrl")));
				m.setPhotoSize(c.getString(c.getColumnIndex("photoSize")));
				m.setVoiceDuration(c.getString(c.getColumnIndex("voiceDuration")));
				m.setLocationDesc(c.getString(c.getColumnIndex("locationDesc")));
				m.setLocation(c.getString(c.getColumnIndex("location")));
				m.setRead(c.getInt(c.getColumnIndex("isRead")) == 1);
				m.setSend(c.getInt(c.getColumnIndex("isSend")) == 1);
				m.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
				list.add(m);
			}
		} finally {
			c.close();
		}
		// The query yields the newest first; reversing turns ids 30..21 into 21..30, so the page
		// reads top to bottom in time order.
		Collections.reverse(list);
		return list;
	}
}
