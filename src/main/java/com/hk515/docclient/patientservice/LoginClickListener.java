/*
 * Opens the login screen from the patient service index activity, using that activity as the
 * context and passing no extras.
 */
package com.hk515.docclient.patientservice;

import android.content.Intent;
import android.view.View;

import com.hk515.base.login.LoginActivity;

/**
 * 未登录时的「登录」
 */
class LoginClickListener implements View.OnClickListener {
    private final PatientServiceIndexActivity activity;

    LoginClickListener(PatientServiceIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
