/*
 * Main-thread handler for the chat screen. It reacts to two known what codes, then always forwards
 * every message to the activity's own onHandleMessage.
 */
package com.hk515.utils.im;

import android.os.Handler;
import android.os.Message;

class ChatHandler extends Handler {
    final BaseChatActivity activity;

    ChatHandler(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case BaseChatActivity.keyboardHideWhat:
                activity.toggleMoreMenu();
                break;
            case BaseChatActivity.scrollToBottomWhat:
                // Selects the last row of the list; on an empty list this passes -1.
                activity.listView.setSelection(activity.listView.getCount() - 1);
                break;
        }

        activity.onHandleMessage(msg);
    }
}
