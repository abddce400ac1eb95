/*
 * Stand-in for the JPush client (cn.jpush.android.api.JPushInterface), a push service that no
 * registry serves. A plain stand-in: it reaches no push server, so it delivers nothing and its
 * calls change nothing. Pushes reach the app through its own MqttService, which broadcasts each
 * message under these action and extra names; receiver.MJpushReceiver reads them.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_TITLE";

    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setPushNotificationBuilder(int builderId, BasicPushNotificationBuilder builder) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportNotificationOpened(Context context, String msgId) {
    }
}
