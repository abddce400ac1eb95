/*
 * Wraps the login page's loading popup as an RxJava Action0, so showing it can be passed as a
 * no-argument callback.
 */
package com.hk515.base.login;

import com.hk515.utils.RequestHelper;

import rx.functions.Action0;

class LoginLoadingAction implements Action0 {
    final LoginActivity activity;

    LoginLoadingAction(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        RequestHelper.showPopLoading(activity);
    }
}
