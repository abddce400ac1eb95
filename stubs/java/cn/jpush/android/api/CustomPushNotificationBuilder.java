/*
 * Stand-in for the JPush client's CustomPushNotificationBuilder (cn.jpush.android.api), a push
 * service that no registry serves. A plain stand-in: it holds the notification layout and settings
 * that the app gives; see JPushInterface.
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {

    public int layoutIconDrawable;

    public int notificationDefaults;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
        super(context);
    }
}
