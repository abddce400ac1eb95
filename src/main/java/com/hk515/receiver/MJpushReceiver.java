/*
 * Receives JPush broadcasts and acts on two actions. When a notification arrives, it cancels the
 * SDK's own notification and posts one built here under the fixed id 998. That notification
 * carries a running count in the static notificationCount and a content intent that rebroadcasts
 * the original extras as the notification-opened action. When that broadcast comes back, it resets
 * the count and badge and opens the screen described by the JSON extra. Other actions are only
 * logged.
 */
package com.hk515.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import cn.jpush.android.api.JPushInterface;

import com.hk515.base.MApplication;
import com.hk515.docclient.R;
import com.hk515.utils.AppUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.PackageUtils;
import com.hk515.utils.MessageUtils;

import org.json.JSONObject;

public class MJpushReceiver extends BroadcastReceiver {
	/**
	 * Static, so the count is shared by all receiver instances in the process; it grows with each
	 * received push and returns to 0 only when a notification is opened.
	 */
	public static int notificationCount = 0;

	/**
	 * Created lazily by getBuilder and reused by later calls on the same receiver instance.
	 */
	private NotificationCompat.Builder builder = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		LogUtils.logInfo("JPush", "[JPush] onReceive - " + intent.getAction()
				+ ", extras: " + bundleToString(bundle));
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			notificationCount = 0; // 清空计数
			MessageUtils.resetBadge(); // 清空应用程序上的数字

			// A parse failure is caught below and only logged, so the tap then opens nothing.
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			try {
				JSONObject jsonObject = new JSONObject(extra);

				// Missing keys fall back to optInt's 0 and optString's empty string before the
				// target screen is chosen.
				AppUtils.startActivityByType(context, 2,
						jsonObject.optInt("ItemType"),
						jsonObject.optString("ItemID"),
						jsonObject.optString("ItemLinkURL"),
						jsonObject.optJSONObject("ItemData"));
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
				.equals(intent.getAction())) {
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancelling the notification the SDK posted under this id leaves only the custom one
			// below on screen.
			manager.cancel(notifactionId);

			// 显示通知
			notificationCount++;

			String message = bundle.getString(JPushInterface.EXTRA_ALERT);
			// Only alerts with an href attribute go through Html.fromHtml, which turns the markup
			// into plain text; other text is used as is.
			if (message.contains("href=\"")) {
				message = Html.fromHtml(message).toString();
			}

			Intent openIntent = new Intent();
			openIntent.setAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
			// Copying all original extras lets the opened branch find EXTRA_EXTRA when the tap
			// comes back.
			openIntent.putExtras(intent.getExtras());
			openIntent.addCategory(PackageUtils.getPackageInfo().packageName);

			NotificationCompat.Builder builder = getBuilder();
			// With request code 0 and FLAG_UPDATE_CURRENT the same pending intent is reused, and
			// its extras are replaced by those of the newest push.
			builder.setSmallIcon(R.drawable.icon_logo_notification)
					.setLargeIcon(
							BitmapFactory.decodeResource(MApplication
									.getAppContext().getResources(),
									R.drawable.logo))
					.setContentTitle(
							bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE))
					.setContentText(message)
					.setWhen(System.currentTimeMillis())
					.setDefaults(
							Notification.DEFAULT_SOUND
									| Notification.DEFAULT_VIBRATE
									| Notification.DEFAULT_LIGHTS)
					.setAutoCancel(true).setNumber(notificationCount)
					.setContentIntent(
							PendingIntent.getBroadcast(
									MApplication.getAppContext(), 0, openIntent,
									PendingIntent.FLAG_UPDATE_CURRENT));

			Notification notification = builder.build();
			MessageUtils.updateBadge(notificationCount, notification);
			// The fixed id 998 makes each new push replace the previous notification. For example,
			// after three pushes one notification shows number 3, and a tap opens the third push's
			// target.
			manager.notify(998, notification);
		}
	}

	private NotificationCompat.Builder getBuilder() {
		if (builder == null) {
			builder = new NotificationCompat.Builder(
					MApplication.getAppContext());
		}
		return builder;
	}

	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle) {
		// Used only for logging.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// Notification id and connection change are not strings, so they use their own
			// getters; every other key is read with getString.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
