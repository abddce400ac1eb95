/*
 * Rx error callback for a chat screen that casts the emitted object to a Throwable and passes it
 * to the app's exception logger.
 */
package com.hk515.utils.im;

import com.hk515.utils.LogUtils;

class ChatLogErrorHandler implements rx.functions.Action1 {
    final BaseChatActivity activity;

    ChatLogErrorHandler(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        logError((Throwable) o);
    }

    public void logError(Throwable throwable) {
        LogUtils.logException(throwable);
    }
}
