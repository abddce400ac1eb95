/*
 * Carries out startup navigation when MSG_NEXT arrives from InitActivity's delayed post, from
 * finishGuide or from the update receiver. While isFirstIn is set, it builds the guide pages.
 * Otherwise it finishes all activities and opens the main screen for a logged-in user or the login
 * screen for anyone else. A start without a login also launches MqttService with two topics.
 */
package com.hk515.base.init;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.base.MApplication;
import com.hk515.base.MainActivity;
import com.hk515.base.login.LoginActivity;
import com.hk515.discover.DeepLinkHandler;
import com.hk515.utils.UserManager;
import com.hk515.utils.mqtt.MqttService;

class InitHandler extends Handler {
    final InitActivity activity;

    InitHandler(InitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case InitActivity.MSG_NEXT:
                // On a first run this shows the guide. finishGuide later clears isFirstIn and
                // posts MSG_NEXT again to navigate.
                if (activity.isFirstIn) {
                    activity.setupGuidePages();
                } else {
                    MApplication.finishAllActivities();
                    Intent intent;
                    boolean isLoggedIn = UserManager.getInstance().isLoggedIn();
                    // An experience account that arrived through a deep link is logged off first.
                    // It then falls through to the login screen and the MQTT start.
                    if (isLoggedIn && DeepLinkHandler.uri != null
                            && UserManager.getInstance().getUser().isExperience()) {
                        UserManager.getInstance().logoff();
                        isLoggedIn = false;
                    }
                    intent = new Intent(activity, isLoggedIn ? MainActivity.class : LoginActivity.class);
                    activity.startActivity(intent);
                    if (!isLoggedIn) {
                        String[] topics = new String[]{"T_YK", "T_YK_NoLogin"};
                        Intent serverIntent = new Intent(MApplication.getAppContext(), MqttService.class);
                        serverIntent.putExtra("EXTRA_TOPICS", topics);
                        MApplication.getAppContext().startService(serverIntent);
                    }
                }
                break;
        }
    }
}
