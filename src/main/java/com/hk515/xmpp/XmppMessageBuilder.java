package com.hk515.xmpp;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.hk515.entity.User;

import org.json.JSONException;
import org.json.JSONStringer;

import java.io.ByteArrayOutputStream;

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
}
