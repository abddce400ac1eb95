/*
 * Rx error callback for a chat screen that casts the emitted object to a Throwable and does
 * nothing with it.
 */
package com.hk515.utils.im;

class ChatSendErrorIgnorer implements rx.functions.Action1 {
    final BaseChatActivity activity;

    ChatSendErrorIgnorer(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        onIgnoredError((Throwable) o);
    }

    public void onIgnoredError(Throwable throwable) {

    }
}
