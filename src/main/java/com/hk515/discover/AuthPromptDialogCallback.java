/*
 * Receives the choice from the authentication prompt dialog: confirming starts
 * DoctorAuthenticateActivity from the listener's activity, and dismissing leaves the user on the
 * current page; the tag is ignored either way.
 */
package com.hk515.discover;

import android.content.Intent;

import com.hk515.mine.personal_data.DoctorAuthenticateActivity;
import com.hk515.utils.DialogHelper;

class AuthPromptDialogCallback implements DialogHelper.ChoiceCallback {
    final AuthPromptClickListener parent;

    AuthPromptDialogCallback(AuthPromptClickListener listener) {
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
