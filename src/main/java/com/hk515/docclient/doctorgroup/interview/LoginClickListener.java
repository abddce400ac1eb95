/*
 * Sends a user who is not logged in from the interview list to LoginActivity. This listener does
 * nothing on return; any reload happens elsewhere.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.content.Intent;
import android.view.View;

import com.hk515.base.login.LoginActivity;

/**
 * 未登录：去登录（回来时 onRestart 发现登录状态变了会重新加载）
 */
class LoginClickListener implements View.OnClickListener {
    private final InterviewListActivity activity;

    LoginClickListener(InterviewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
