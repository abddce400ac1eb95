/*
 * Rx success callback that appends a message to the chat list and refreshes the adapter. It queues
 * a scroll to the bottom with no delay, then passes the message to the activity for sending.
 */
package com.hk515.utils.im;

import com.hk515.entity.ChatMessage;

class ImmediateMessageAppender implements rx.functions.Action1 {
    final BaseChatActivity activity;

    ImmediateMessageAppender(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        appendMessageNow((ChatMessage) o);
    }

    public void appendMessageNow(ChatMessage msg) {
        activity.messages.add(msg);
        activity.adapter.notifyDataSetChanged();

        activity.uiHandler.sendEmptyMessageDelayed(BaseChatActivity.scrollToBottomWhat, 0);

        activity.sendMessageToServer(msg);
    }
}
