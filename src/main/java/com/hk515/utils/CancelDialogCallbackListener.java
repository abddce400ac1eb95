/*
 * Runs when a dialog is cancelled rather than confirmed. It notifies the callback's onCancel first
 * when one was supplied, and then always closes the dialog through DialogHelper.dismissDialog for
 * the stored activity.
 */
package com.hk515.utils;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelDialogCallbackListener implements DialogInterface.OnCancelListener {
    final DialogHelper.ConfirmCallback listener;
    final Activity activity;

    CancelDialogCallbackListener(DialogHelper.ConfirmCallback listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) listener.onCancel();
        DialogHelper.dismissDialog(activity);
    }
}
