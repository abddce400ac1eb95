/*
 * Clears the password field and opens the keyboard on it. It is posted to that field, so it runs
 * after the UI work already queued.
 */
package com.hk515.base.register;

import com.hk515.utils.AppUtils;

class PasswordFocusTask implements Runnable {

    final SmsCallback callback;

    public void run() {
        AppUtils.clearAndShowInput(callback.handler.activity, callback.handler.activity.passwordEdit);
    }

    PasswordFocusTask(SmsCallback callback) {
        this.callback = callback;
    }
}
