/*
 * Redraws the chat list from the adapter's current data on the main looper. Unlike the list update
 * handler, it neither copies activity.messages nor scrolls.
 */
package com.hk515.docclient.patientservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 只刷新消息列表
 */
class NotifyHandler extends Handler {
    private final PatientServiceChatActivity activity;

    NotifyHandler(PatientServiceChatActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
