/*
 * Stores and reads chat messages in the chat_msg table through the shared DatabaseManager
 * instance; every method is static and the only shared state is the fixed column list.
 * insertMessage first decides whether a new message should show its time, then writes it as the
 * row built by toContentValues. Later changes to send state and file addresses are applied with
 * raw SQL keyed on the row's _id. Reads either join sender details from vcard for one page of a
 * conversation, or read plain rows, and map cursor columns back onto ChatMessage fields. Cursors
 * are closed in finally blocks, and the read methods log or print query errors instead of throwing
 * them.
 */
package com.hk515.utils.chatdb;

import android.content.ContentValues;
import android.database.Cursor;

import com.hk515.base.MApplication;
import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.utils.DateUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.database.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatMessageStore {

	/**
	 * Select list for the joined page query: every chat_msg column plus the sender's role,
	 * username, age, avatarurl and gender from vcard. The static block below builds it once.
	 */
	private static String joinColumns = "";

	static {
		joinColumns = new StringBuilder()
				.append("chat_msg.* ,").append("vcard.role,")
				.append("vcard.username,").append("vcard.age,")
				.append("vcard.avatarurl,").append("vcard.gender ").toString();
	}

	/**
	 * 插入一条聊天记录
	 * 配置timestampFlag
	 * */
	public static long insertMessage(ChatMessage msg) {
		String chatLastTime="";
		Cursor lastCursor=null;
		try {
			// Finds the newest row in the same conversation that showed its time
			// (timestampflag=1). Ordering by _id desc means the most recently inserted row, not
			// the latest timestamp.
			String lastSql="select timestamp from chat_msg where ownerid=? and oppositeid=? and timestampflag=1 order by _id desc limit 0,1";
			lastCursor=DatabaseManager.getInstance().query(lastSql,
					new String[]{msg.getOwnerId(),msg.getOppositeId()});
			// If no row is found or the query fails, chatLastTime stays empty, so flag stays true
			// and the message shows its time.
			if(lastCursor.moveToNext()){
				chatLastTime=lastCursor.getString( lastCursor.getColumnIndex("timestamp"));
			}
		}catch (Exception e){
			LogUtils.logException(e);
		}finally {
			if(lastCursor!=null){
				lastCursor.close();
			}
		}
		boolean flag=true;
		if(!StringUtils.isEmpty(chatLastTime)){
			long alastTimeLong= DateUtils.parseTimestamp(chatLastTime);
			long newTimeLong=DateUtils.parseTimestamp(msg.getTimestamp());
			//15分钟内的不显示时间
			if(newTimeLong-alastTimeLong<15*60*1000){
				flag=false;
			}else{
				flag=true;
			}
		}
		// The flag is set on the caller's own object before the row is built from it.
		msg.setTimeStampFlag(flag);
		long insertId=DatabaseManager.getInstance().insert("chat_msg", toContentValues(msg));
		return insertId;
	}

	/**
	 * 更新发送状态及消息发送时间
	 */
	public static void updateSendState(ChatMessage msg){
		// Matches on _id, so msg must already carry its row id. The timestamp goes through escape
		// because it is quoted inside the SQL text; sendstate is written unquoted.
		DatabaseManager.getInstance().executeSql("update chat_msg set sendstate = "+msg.getSendState()+
		", timestamp = '"+escape(msg.getTimestamp())+"' where _id = "+msg.getMessageId());
	}

	public static void updateFileUrl(ChatMessage msg){
		// Only voice (2) and picture (3) have addresses to update; any other type runs no SQL.
		// Voice writes only filedataurl, while picture writes the large URL and the thumbnail.
		switch (msg.getMessageContentType()) {
			case 2://语音
				DatabaseManager.getInstance().executeSql("update chat_msg set filedataurl = '"+escape(msg.getVoiceDataUrl())+"' where _id = "+msg.getMessageId());
				break;
			case 3://图片
				DatabaseManager.getInstance().executeSql("update chat_msg set filedataurl = '"+escape(msg.getMaxPictureUrl())+"',photothumbnailurl = '"
						+escape(msg.getMinPictureUrl())+"' where _id = "+msg.getMessageId());
				break;
			default:
				break;
		}
	}

	/**
	 * 转义SQL字符串中的单引号
	 * */
	private static String escape(String value) {
		// Doubling each single quote is how SQL writes a quote inside a quoted literal, so O'Neil
		// becomes O''Neil. String.valueOf turns null into the text "null" instead of throwing.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 删除一条聊天记录
	 * */
	public static boolean deleteMessage(long key) {
		// Returns true whether or not any row matched.
		DatabaseManager.getInstance().executeSql("delete from chat_msg where _id = '" + key+"'");
		return true;
	}

	/**
	 * 查询对话中全部图片地址
	 *    1 List<String>
	 *    2 int position,当前图片的位置
	 * */
	public static HashMap<Integer, Object> queryPictureUrls(String ownerId, String oppositeId, long messageId) {
		// The result uses key 1 for the picture paths in _id order and key 2 for the index of
		// messageId within that list.
		List<String> pictures = new ArrayList<String>();
		HashMap<Integer, Object> hashMap = new HashMap<Integer, Object>();
		Cursor cursor = null;
		try {
			String sql = "select filedatalocalpath,filedataurl,_id from chat_msg " +
					"where ownerid=? and oppositeid =? " +
					"and messagecontenttype = 3" +
					" order by _id";
			cursor = DatabaseManager.getInstance().query(sql, new String[] { ownerId, oppositeId });
			while (cursor.moveToNext()) {
				// getPosition is the row's 0-based index in the cursor. Each row adds exactly one
				// entry to pictures, so this is also the picture's index in the list.
				if(cursor.getLong(cursor.getColumnIndex("_id")) == messageId){
					hashMap.put(2, cursor.getPosition());
				}
				String filedataurl = cursor.getString(cursor.getColumnIndex("filedataurl"));
				String filedatalocalpath = cursor.getString(cursor.getColumnIndex("filedatalocalpath"));
				// When a local file path is present it is used instead of the remote URL.
				if (!StringUtils.isEmpty(filedatalocalpath)) {
					filedataurl = filedatalocalpath;
					pictures.add(filedataurl);
					continue;
				}
				pictures.add(filedataurl);
			}
			hashMap.put(1, pictures);
		}catch (Exception ex){
			LogUtils.logException(ex);
		} finally {
			if(cursor!=null)cursor.close();
		}
		// Returns null if the query failed, leaving no key 1, or if messageId is not a picture in
		// this conversation, leaving no key 2. So a caller never gets a list without a position.
		if(hashMap.get(1) == null || hashMap.get(2) == null){
			return null;
		}else {
			return hashMap;
		}
	}

	/**
	 * 查询一页聊天记录 如果没有结果，返回空数组 如果发生异常返回空数组 查询条件至少需要为页大小，开始index。
	 * limit语句需要使用int型，在int范围以内
	 * */
	public static ArrayList<ChatMessage> getMessagesPage(String ownerId, String oppositeId,
														 int pageStartIndex, int pageSize) {
		Cursor cursor = null;
		ArrayList<ChatMessage> ret = new ArrayList<ChatMessage>();
		// The join matches each message's sender (fromuserid) to a vcard entry. The condition on
		// vcard.ownerid keeps only rows whose sender has an entry for this owner. Rows come newest
		// first by _id: limit 0,20 gives the newest 20, and 20,20 gives the next older 20.
		String sql = "select "
				+ joinColumns
				+ " from chat_msg "
				+ "left join vcard on chat_msg.fromuserid = vcard.oppositeid "
				+ "where chat_msg.ownerid=? and vcard.ownerid=? and chat_msg.oppositeid =?  "
				+ "order by chat_msg._id desc " + "limit " + pageStartIndex
				+ "," + pageSize;
		try {

			cursor = DatabaseManager.getInstance().query(sql,
					new String[] { ownerId, ownerId, oppositeId });
			// If the query throws, ret keeps the empty list created above.
			ret = readMessages(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null)cursor.close();
		}
		return ret;
	}

	/**
	 * 获取最后一条文字内容
	 * param ownerId
	 * return 最后一条文本内容
	 * */
	public static String getLastTextContent(String ownerId){
		String textContent ="";
		Cursor cursor = null;
		try {
			String sql="select textcontent from chat_msg where ownerid=? and "
					+"oppositeid = ? "
					+ " order by _id desc limit 1";
			// Reads only the conversation whose oppositeid is the fixed value "101". The result is
			// the newest row's textcontent, or an empty string when there is no row or an error
			// occurs.
			cursor = DatabaseManager.getInstance().query(sql,
					new String[] { ownerId,"101" });
			if(cursor!=null && cursor.moveToNext()){
				textContent=cursor.getString(cursor.getColumnIndex("textcontent"));
			}
		}catch (Exception e){
			LogUtils.logException(e);
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return textContent;
	}


	/**
	 * Column indexes are looked up once, before the loop, and reused for every row. The vcard
	 * columns (username, gender, role, avatarurl) exist only when the cursor comes from the joined
	 * query.
	 */
	private static ArrayList<ChatMessage> readMessages(Cursor cursor) {
		ArrayList<ChatMessage> calls = new ArrayList<ChatMessage>();
		// A null or empty cursor gives an empty list.
		if (cursor != null && cursor.getCount() > 0) {
			int mIdIndex = cursor.getColumnIndex("_id");
			int mOwnerIdIndex = cursor.getColumnIndex("ownerid");
			int mTimestampIndex = cursor.getColumnIndex("timestamp");
			int mOppsiteIdIndex = cursor.getColumnIndex("oppositeid");
			int mFromUserId = cursor.getColumnIndex("fromuserid");

			int mFromUserNameIndex = cursor.getColumnIndex("username");
			int mFromUserSexIndex = cursor.getColumnIndex("gender");
			int mOppositeRoleIndex = cursor.getColumnIndex("role");
			int mFromUserAvatarUrlIndex = cursor.getColumnIndex("avatarurl");

			int mToUserIdIndex = cursor.getColumnIndex("touserid");
			int mLayoutTypeIndex = cursor.getColumnIndex("layouttype");
			int mMessageContentTypeIndex = cursor
					.getColumnIndex("messagecontenttype");
			int mSendStateIndex = cursor.getColumnIndex("sendstate");

			int mTextContentIndex = cursor.getColumnIndex("textcontent");
			int mFileDataUrlIndex = cursor.getColumnIndex("filedataurl");
			int mFileDataLocalPath = cursor.getColumnIndex("filedatalocalpath");

			int mPhotoThumbnailUrlIndex = cursor
					.getColumnIndex("photothumbnailurl");
			int mPhotoSize = cursor.getColumnIndex("photosize");

			int mVoiceTimeIndex = cursor.getColumnIndex("voiceduration");
			int mLocationDescInde = cursor.getColumnIndex("locationdesc");
			int mLocationIndex = cursor.getColumnIndex("location");
			int mRemarkIndex = cursor.getColumnIndex("remark");
			int mTimeStampIndex=cursor.getColumnIndex("timestampflag");

			ChatMessage chatMessage = null;
			while (cursor.moveToNext()) {
				chatMessage = new ChatMessage();
				chatMessage.setMessageId(cursor.getLong(mIdIndex));
				chatMessage.setOwnerId(cursor.getString(mOwnerIdIndex));
				chatMessage.setTimestamp(cursor.getString(mTimestampIndex));
				chatMessage.setOppositeId(cursor.getString(mOppsiteIdIndex));
				chatMessage.setOppositeRole(cursor.getInt(mOppositeRoleIndex));
				chatMessage.setFromUserId(cursor.getString(mFromUserId));
				chatMessage.setFromUserName(cursor.getString(mFromUserNameIndex));
				chatMessage.setFromUserSex(cursor.getInt(mFromUserSexIndex));
				chatMessage.setFromUserAvatarUrl(cursor.getString(mFromUserAvatarUrlIndex));
				chatMessage.setToUserId(cursor.getString(mToUserIdIndex));

				chatMessage.setLayoutType(cursor.getInt(mLayoutTypeIndex));
				chatMessage.setMessageContentType(cursor
						.getInt(mMessageContentTypeIndex));
				chatMessage.setSendState(cursor.getInt(mSendStateIndex));
				chatMessage.setTextContent(cursor.getString(mTextContentIndex));
				// The voice and picture fields share the same two columns, so both sets get the
				// same values. This mirrors toContentValues, which writes either kind into
				// filedataurl and filedatalocalpath.
				String fileDataUrl = cursor.getString(mFileDataUrlIndex);
				String filedatalocalpath = cursor.getString(mFileDataLocalPath);
				chatMessage.setMinPictureUrl(cursor.getString(mPhotoThumbnailUrlIndex));

				chatMessage.setMaxPictureUrl(fileDataUrl);
				chatMessage.setMaxPictureLocalPath(filedatalocalpath);
				chatMessage.setPictureSize(cursor.getString(mPhotoSize));

				chatMessage.setVoiceDataUrl(fileDataUrl);
				chatMessage.setVoiceDataLocalPath(filedatalocalpath);
				chatMessage.setVoiceDuration(cursor.getInt(mVoiceTimeIndex));

				chatMessage.setLocationDesc(cursor.getString(mLocationDescInde));
				chatMessage.setLocation(cursor.getString(mLocationIndex));
				chatMessage.setRemark(cursor.getString(mRemarkIndex));
				if(cursor.getInt(mTimeStampIndex)==0){
					chatMessage.setTimeStampFlag(false);
				}else{
					chatMessage.setTimeStampFlag(true);
				}

				// 不支持的消息类型显示为文本提示
				if (chatMessage.getMessageContentType() > 9) {
					chatMessage.setMessageContentType(1);
					chatMessage.setTextContent(MApplication.getAppContext().getResources().getString(R.string.unsupport_message_type));
				}
				// Inserting at index 0 reverses the descending _id order, so a page comes back
				// oldest first.
				calls.add(0, chatMessage);
			}
		}

		return calls;
	}


	/**
	 * Only types 2 and 3 write filedatalocalpath; types 5 and 8 write the large picture URL into
	 * filedataurl. Every other type leaves both columns unset. Case 8 runs on into default, which
	 * only breaks.
	 */
	public static ContentValues toContentValues(ChatMessage chatMessage) {
		ContentValues values = new ContentValues();
		values.put("ownerid", chatMessage.getOwnerId());
		values.put("oppositeid", chatMessage.getOppositeId());
		values.put("timestamp", chatMessage.getTimestamp());
		switch (chatMessage.getMessageContentType()) {
			case 2://语音
				values.put("filedatalocalpath",
						chatMessage.getVoiceDataLocalPath());
				values.put("filedataurl", chatMessage.getVoiceDataUrl());
				break;
			case 3://图片
				values.put("filedatalocalpath",
						chatMessage.getMaxPictureLocalPath());
				values.put("filedataurl", chatMessage.getMaxPictureUrl());
				break;
			case 5:
			case 8:
				values.put("filedataurl", chatMessage.getMaxPictureUrl());
			default:
				break;
		}

		values.put("fromuserid", chatMessage.getFromUserId());
		values.put("layouttype", chatMessage.getLayoutType());
		values.put("location", chatMessage.getLocation());
		values.put("locationdesc", chatMessage.getLocationDesc());
		values.put("messagecontenttype",
				chatMessage.getMessageContentType());

		values.put("photosize", chatMessage.getPictureSize());
		values.put("photothumbnailurl",chatMessage.getMinPictureUrl());

		values.put("remark", chatMessage.getRemark());
		values.put("sendstate", chatMessage.getSendState());
		values.put("textcontent", chatMessage.getTextContent());
		// Stored as 1 or 0; the lookup in insertMessage filters on timestampflag=1.
		values.put("timestampflag",chatMessage.isTimeStampFlag()?1:0);
		values.put("touserid", chatMessage.getToUserId());
		values.put("voiceduration", chatMessage.getVoiceDuration());
		return values;
	}



	/**
	 * Reads every row of chat_msg, unfiltered and in no set order, through cursorToMessage,
	 * without the vcard fields. If an error occurs, the rows read so far are still returned.
	 */
	public static List<Object> queryAllMessages(){
		Cursor cursor=null;
		List<Object> messagList=new ArrayList<Object>();
		try {
			String sql="select * from chat_msg";
			cursor=DatabaseManager.getInstance().query(sql,null);
			ChatMessage message;
			while(cursor.moveToNext()){
				message=cursorToMessage(cursor);
				messagList.add(message);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}

		return messagList;
	}

	/**
	 * Unlike readMessages, this looks up each column index on every call. It sets no sender name,
	 * gender, role, avatar, location or location description, and it does not replace unsupported
	 * types. A null cursor gives an empty ChatMessage.
	 */
	private static ChatMessage cursorToMessage(Cursor cursor){
		ChatMessage msg=new ChatMessage();
		if(cursor!=null){
			msg.setMessageId(cursor.getLong(cursor.getColumnIndex("_id")));
			msg.setOwnerId(cursor.getString(cursor.getColumnIndex("ownerid")));
			msg.setOppositeId(cursor.getString(cursor.getColumnIndex("oppositeid")));
			msg.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
			msg.setMaxPictureLocalPath(cursor.getString(cursor.getColumnIndex("filedatalocalpath")));
			msg.setVoiceDataLocalPath(cursor.getString(cursor.getColumnIndex("filedatalocalpath")));
			msg.setMaxPictureUrl(cursor.getString(cursor.getColumnIndex("filedataurl")));
			msg.setVoiceDataUrl(cursor.getString(cursor.getColumnIndex("filedataurl")));
			msg.setFromUserId(cursor.getString(cursor.getColumnIndex("fromuserid")));
			msg.setLayoutType(cursor.getInt(cursor.getColumnIndex("layouttype")));
			msg.setMessageContentType(cursor.getInt(cursor.getColumnIndex("messagecontenttype")));
			msg.setPictureSize(cursor.getString(cursor.getColumnIndex("photosize")));
			msg.setMinPictureUrl(cursor.getString(cursor.getColumnIndex("photothumbnailurl")));
			msg.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			msg.setSendState(cursor.getInt(cursor.getColumnIndex("sendstate")));
			msg.setTextContent(cursor.getString(cursor.getColumnIndex("textcontent")));
			msg.setTimeStampFlag(cursor.getInt(cursor.getColumnIndex("timestampflag"))!=0?true:false);
			msg.setToUserId(cursor.getString(cursor.getColumnIndex("touserid")));
			msg.setVoiceDuration(cursor.getInt(cursor.getColumnIndex("voiceduration")));
		}


		return msg;
	}
}
