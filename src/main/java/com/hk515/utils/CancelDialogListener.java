/*
 * On dialog cancellation it reports onCancel to the callback when one is present. In every case it
 * then has DialogHelper dismiss the dialog tied to the stored activity.
 */
package com.hk515.utils;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
    final DialogHelper.ConfirmCallback listener;
    final Activity activity;

    CancelDialogListener(DialogHelper.ConfirmCallback listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) listener.onCancel();
        DialogHelper.dismissDialog(activity);
    }
}
