/*
 * Handles the choice from the authentication-required dialog: a confirm starts
 * DoctorAuthenticateActivity from the parent listener's activity, a dismiss does nothing, and the
 * dialog tag is not read.
 */
package com.hk515.discover;

import android.content.Intent;

import com.hk515.mine.personal_data.DoctorAuthenticateActivity;
import com.hk515.utils.DialogHelper;

class AuthRequiredDialogCallback implements DialogHelper.ChoiceCallback {
    final AuthRequiredClickListener parent;

    AuthRequiredDialogCallback(AuthRequiredClickListener listener) {
        this.parent = listener;
    }

    @Override
    public void onConfirmed(int tag) {
        parent.activity.startActivity(new Intent(parent.activity, DoctorAuthenticateActivity.class));
    }

    @Override
    public void onDismissed(int tag) {
    }
}
