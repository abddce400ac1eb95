/*
 * Clears the activity's isLoadingMore flag on the main looper, so another load can start; any
 * waiting time comes from when the message is posted.
 */
package com.hk515.docclient.patientservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 加载更多一秒后才允许再次加载
 */
class LoadMoreHandler extends Handler {
    private final PatientServiceChatActivity activity;

    LoadMoreHandler(PatientServiceChatActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what is ignored, so any message ends the lockout.
        activity.isLoadingMore = false;
    }
}
