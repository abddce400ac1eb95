package com.hk515.xmpp;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.hk515.entity.User;
import com.hk515.entity.XmppCommonChatMessage;

import org.json.JSONException;
import org.json.JSONStringer;

import android.media.MediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 组装 XMPP 消息体（JSON）
 */
public class XmppMessageBuilder {

	/**
	 * 图片消息：图片以 JPEG 压缩后 Base64 放在 FILE_DATA 里，尺寸为 "宽,高"
	 */
	public static JSONStringer buildImageMessage(Context context, String toUserId, String toUserName, int moduleType,
			int chatType, User fromUser, String timestamp, Bitmap image) throws JSONException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return new JSONStringer().object()
				.key(XmppConstants.KEY_FROM_USER_ID).value(fromUser.getId())
				.key(XmppConstants.KEY_FROM_USER_NAME).value(fromUser.getRealName())
				.key(XmppConstants.KEY_FROM_USER_TYPE).value(2)
				.key(XmppConstants.KEY_FROM_USER_AVATAR_URL).value(fromUser.getMinPicPath())
				.key(XmppConstants.KEY_TO_USER_ID).value(toUserId)
				.key(XmppConstants.KEY_TO_USER_NAME).value(toUserName)
				.key(XmppConstants.KEY_CHAT_TYPE).value(chatType)
				.key(XmppConstants.KEY_MODULE_TYPE).value(moduleType)
				.key(XmppConstants.KEY_CONTENT_TYPE).value(3)
				.key(XmppConstants.KEY_FILE_DATA).value(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP))
				.key(XmppConstants.KEY_PHOTO_SIZE).value(image.getWidth() + "," + image.getHeight())
				.key(XmppConstants.KEY_TIMESTAMP).value(timestamp)
				.endObject();
	}

	/**
	 * 文本、语音消息：消息本身的字段；fileData 为语音的 Base64（文本为 null）
	 */
	public static JSONStringer buildMessage(XmppCommonChatMessage message, String fileData) throws JSONException {
		JSONStringer body = new JSONStringer().object()
				.key(XmppConstants.KEY_FROM_USER_ID).value(message.getFromUserId())
				.key(XmppConstants.KEY_FROM_USER_NAME).value(message.getFromUserName())
				.key(XmppConstants.KEY_FROM_USER_TYPE).value(message.getFromUserType())
				.key(XmppConstants.KEY_FROM_USER_AVATAR_URL).value(message.getFormUserAvatarUrl())
				.key(XmppConstants.KEY_TO_USER_ID).value(message.getToUserId())
				.key(XmppConstants.KEY_TO_USER_NAME).value(message.getToUserName())
				.key(XmppConstants.KEY_CHAT_TYPE).value(message.getChatType())
				.key(XmppConstants.KEY_MODULE_TYPE).value(message.getModuleType())
				.key(XmppConstants.KEY_CONTENT_TYPE).value(message.getMessageContentType())
				.key(XmppConstants.KEY_TEXT_CONTENT).value(message.getTextContent())
				.key(XmppConstants.KEY_VOICE_DURATION).value(message.getVoiceDuration())
				.key(XmppConstants.KEY_TIMESTAMP).value(message.getTimestamp());
		if (fileData != null) {
			body.key(XmppConstants.KEY_FILE_DATA).value(fileData);
		}
		return body.endObject();
	}

	/**
	 * 录音的秒数（四舍五入）；读不出长度而文件不空时算 1 秒
	 */
	public static int voiceSeconds(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(file.getAbsolutePath());
			player.prepare();
			return Math.round(player.getDuration() / 1000f);
		} catch (Exception e) {
			return file.length() > 0 ? 1 : 0;
		} finally {
			player.release();
		}
	}
}
