/*
 * Rx callback that appends loaded history to the chat list, refreshes the adapter and posts a
 * scroll to the last row.
 */
package com.hk515.utils.im;

import com.hk515.entity.ChatMessage;

import java.util.ArrayList;

class HistoryLoadHandler implements rx.functions.Action1 {
    final BaseChatActivity activity;

    HistoryLoadHandler(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        onHistoryLoaded((ArrayList) o);
    }

    public void onHistoryLoaded(ArrayList<ChatMessage> messages) {
        activity.messages.addAll(messages);
        activity.refreshAdapter();

        // Posting to the list view defers the scroll to a later pass of the main loop, after the
        // refresh has been handled.
        activity.listView.post(new ScrollToBottomTask(this));
    }
}
