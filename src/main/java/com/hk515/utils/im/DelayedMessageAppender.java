/*
 * Rx success callback that appends a newly built message to the chat list and refreshes the
 * adapter. It schedules a scroll to the bottom after 50 ms, then hands the message to the activity
 * for sending.
 */
package com.hk515.utils.im;

import com.hk515.entity.ChatMessage;

class DelayedMessageAppender implements rx.functions.Action1 {
    final BaseChatActivity activity;

    DelayedMessageAppender(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        appendMessage((ChatMessage) o);
    }

    public void appendMessage(ChatMessage msg) {
        activity.messages.add(msg);
        activity.adapter.notifyDataSetChanged();

        activity.uiHandler.sendEmptyMessageDelayed(BaseChatActivity.scrollToBottomWhat, 50);

        activity.sendMessageToServer(msg);
    }
}
