/*
 * Click handler for a dialog's cancel button. It calls the optional callback's onCancel, then asks
 * DialogHelper to dismiss the dialog that belongs to the given activity.
 */
package com.hk515.utils;

import android.app.Activity;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final DialogHelper.ConfirmCallback listener;
    final Activity activity;

    CancelClickListener(DialogHelper.ConfirmCallback listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) listener.onCancel();
        DialogHelper.dismissDialog(activity);
    }
}
