/*
 * Worker threads post here instead of touching the adapter, and each message redraws the list from
 * the activity's messages on the main thread.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * 刷新消息列表：0 刷新并滚到最后一条，1 只刷新
 */
class RefreshHandler extends Handler {
    private final PrivateLetterChatActivity activity;

    RefreshHandler(PrivateLetterChatActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.chatAdapter == null) {
            return;
        }
        // The adapter gets a fresh copy each time, so additions to activity.messages from worker
        // threads do not change the list it is drawing.
        activity.chatAdapter.messages = new ArrayList<com.hk515.entity.XmppCommonChatMessage>(activity.messages);
        activity.chatAdapter.notifyDataSetChanged();
        if (msg.what == 0) {
            activity.messageListView.setSelection(activity.chatAdapter.getCount());
        }
    }
}
