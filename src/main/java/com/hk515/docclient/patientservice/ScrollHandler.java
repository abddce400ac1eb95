/*
 * Scrolls the chat list to its end on the main looper, so code on other threads and listeners can
 * ask for a scroll by posting a message.
 */
package com.hk515.docclient.patientservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 消息列表滚到最后一条
 */
class ScrollHandler extends Handler {
    private final PatientServiceChatActivity activity;

    ScrollHandler(PatientServiceChatActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.adapter != null) {
            // Passing the count, one past the last index, is meant to land at the bottom of the
            // list.
            activity.listView.setSelection(activity.adapter.getCount());
        }
    }
}
