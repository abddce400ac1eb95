/*
 * On cancel it resets DialogHelper.selectedDate to 0, meaning no choice, so an unconfirmed pick is
 * dropped. It then dismisses the dialog.
 */
package com.hk515.utils;

import android.app.Activity;
import android.content.DialogInterface;

final class ResetCancelListener implements DialogInterface.OnCancelListener {
    final Activity activity;

    ResetCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogHelper.selectedDate = 0;
        DialogHelper.dismissDialog(activity);
    }
}
