/*
 * Sends the user from the patient service index to LoginActivity. The index is not finished, so it
 * stays beneath the login screen.
 */
package com.hk515.docclient.patientservice;

import android.content.Intent;
import android.view.View;

import com.hk515.base.login.LoginActivity;

/**
 * 登录提示页的按钮：去登录
 */
class ButtonClickListener implements View.OnClickListener {
    private final PatientServiceIndexActivity activity;

    ButtonClickListener(PatientServiceIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
