/*
 * Dialog callback for the send-validation screen, keyed by dialog id. Confirming dialog 0 opens
 * authentication and closes the screen, and confirming dialog 1 only closes it. Dismissing either
 * dialog closes the screen. Other ids do nothing. Ids 0 and 1 are the ones AuthStatusCheckListener
 * passes.
 */
package com.hk515.group;

import android.content.Intent;

import com.hk515.mine.personal_data.DoctorAuthenticateActivity;
import com.hk515.utils.DialogHelper;

class SendValidateDialogListener implements DialogHelper.ChoiceCallback {

    final SendValidateMessageActivity activity;

    SendValidateDialogListener(SendValidateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int clickedId) {
        switch (clickedId) {
            case 0:
                Intent intent = new Intent(this.activity, DoctorAuthenticateActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
                return;
            case 1:
                this.activity.finish();
                return;
            default:
        }
    }

    @Override
    public void onDismissed(int which) {
        switch (which) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                this.activity.finish();
            default:
        }
    }
}
