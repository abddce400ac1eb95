/*
 * Republishes the activity's messages to the adapter on the main looper. A message with what 0
 * also scrolls to the end; any other value only refreshes.
 */
package com.hk515.docclient.patientservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hk515.entity.XmppCommonChatMessage;

import java.util.ArrayList;

/**
 * 刷新消息列表（listUpdateHandler）：0 刷新并滚到最后一条，1 只刷新
 */
class ListUpdateHandler extends Handler {
    private final PatientServiceChatActivity activity;

    ListUpdateHandler(PatientServiceChatActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages handled before the adapter exists are dropped without refreshing.
        if (activity.adapter == null) {
            return;
        }
        // The adapter gets a fresh copy, so later changes to activity.messages appear only after
        // the next message here.
        activity.adapter.messages = new ArrayList<XmppCommonChatMessage>(activity.messages);
        activity.adapter.notifyDataSetChanged();
        activity.updateAgreeButton();
        if (msg.what == 0) {
            activity.scrollHandler.sendEmptyMessage(0);
        }
    }
}
