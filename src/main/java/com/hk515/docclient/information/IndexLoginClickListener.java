package com.hk515.docclient.information;

import android.content.Intent;
import android.view.View;

import com.hk515.base.login.LoginActivity;

/** The title bar's login button (shown while no doctor is signed in) opens the login. */
class IndexLoginClickListener implements View.OnClickListener {
    final InformationIndexActivity activity;

    IndexLoginClickListener(InformationIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
