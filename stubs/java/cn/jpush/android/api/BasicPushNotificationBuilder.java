/*
 * Stand-in for the JPush client's BasicPushNotificationBuilder (cn.jpush.android.api), a push
 * service that no registry serves. A plain stand-in: it holds the notification settings that the
 * app gives; see JPushInterface.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;

    public int notificationFlags;

    public BasicPushNotificationBuilder(Context context) {
    }
}
