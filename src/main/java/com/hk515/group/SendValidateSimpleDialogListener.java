/*
 * Confirming any dialog opens the doctor authentication screen and closes this one, and dismissing
 * any dialog just closes it. The dialog id is ignored.
 */
package com.hk515.group;

import android.content.Intent;

import com.hk515.mine.personal_data.DoctorAuthenticateActivity;
import com.hk515.utils.DialogHelper;

class SendValidateSimpleDialogListener implements DialogHelper.ChoiceCallback {

    final SendValidateMessageActivity activity;

    SendValidateSimpleDialogListener(SendValidateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int which) {
        this.activity.startActivity(new Intent(this.activity, DoctorAuthenticateActivity.class));
        this.activity.finish();
    }

    @Override
    public void onDismissed(int which) {
        this.activity.finish();
    }
}
