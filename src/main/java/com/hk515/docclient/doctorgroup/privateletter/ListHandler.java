/*
 * Scrolls the chat list to its last row on the main thread for any message it gets; the message
 * content is ignored.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 消息列表滚到最后一条
 */
class ListHandler extends Handler {
    private final PrivateLetterChatActivity activity;

    ListHandler(PrivateLetterChatActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Skips messages that arrive before the adapter is set.
        if (activity.chatAdapter != null) {
            activity.messageListView.setSelection(activity.chatAdapter.getCount());
        }
    }
}
