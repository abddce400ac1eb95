/*
 * updateBadge sets the count on the notification and then broadcasts it, while resetBadge only
 * broadcasts zero; both go through sendBadge, which names the app's launcher activity in the
 * broadcast.
 */
package com.hk515.utils;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.hk515.base.MApplication;

/**
 * Number badge on the launcher icon. Launchers that show one listen for the BADGE_COUNT_UPDATE
 * broadcast; the notification's own number serves the others.
 */
public class MessageUtils {

    public static void updateBadge(int count, Notification notification) {
        notification.number = count;
        sendBadge(count);
    }

    public static void resetBadge() {
        // The notification is not touched here, so a reset reaches only launchers that read the
        // broadcast.
        sendBadge(0);
    }

    private static void sendBadge(int count) {
        Context context = MApplication.getAppContext();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch activity there is no class name to put in the broadcast, so nothing is
        // sent.
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launchIntent.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
