/*
 * Shows the single-button re-login dialog over the RequestTask's activity; RequestTask.handleError
 * posts it with runOnUiThread after a 401, and LoginRedirectListener handles the confirm.
 */
package com.hk515.utils.rxtest;

import com.hk515.utils.DialogHelper;

class LoginExpiredRunnable implements Runnable {
    final RequestTask parent;

    LoginExpiredRunnable(RequestTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        DialogHelper.showSingleButtonDialog(parent.activityRef.get(),
                0,
                "账号错误，请重新登录",
                "好的",
                new LoginRedirectListener(this)
        );
    }
}
