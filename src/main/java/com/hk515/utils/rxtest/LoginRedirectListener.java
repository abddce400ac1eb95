/*
 * Handles the re-login dialog's button: confirming logs the user off, exits the application and,
 * if the request's activity is still alive, opens LoginActivity from it.
 */
package com.hk515.utils.rxtest;

import android.content.Intent;

import com.hk515.base.MApplication;
import com.hk515.base.login.LoginActivity;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.UserManager;

class LoginRedirectListener implements DialogHelper.ChoiceCallback {
    final LoginExpiredRunnable parent;

    LoginRedirectListener(LoginExpiredRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirmed(int which) {
        // 退出登录
        UserManager.getInstance().logoff();
        MApplication.exitApplication(MApplication.getAppContext());
        // 跳转到LoginActivity
        if (parent.parent.activityRef.get() != null) {
            parent.parent.activityRef.get().startActivity(
                    new Intent(parent.parent.activityRef.get(), LoginActivity.class)
            );
        }

    }

    @Override
    public void onDismissed(int which) {

    }
}
