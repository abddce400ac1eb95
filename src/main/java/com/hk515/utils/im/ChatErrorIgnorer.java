/*
 * Rx error callback for a chat screen that casts the emitted object to a Throwable and then
 * discards it.
 */
package com.hk515.utils.im;

class ChatErrorIgnorer implements rx.functions.Action1 {
    final BaseChatActivity activity;

    ChatErrorIgnorer(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        onError((Throwable) o);
    }

    public void onError(Throwable throwable) {

    }
}
