package com.hk515.utils;

import android.app.Activity;
import android.view.View;

final class ConfirmClickListener2 implements View.OnClickListener {
    final DialogHelper.ConfirmCallback listener;
    final Activity activity;

    ConfirmClickListener2(DialogHelper.ConfirmCallback listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This click reports onCancel rather than onResult, then closes the dialog.
        if (listener != null)
            listener.onCancel();
        DialogHelper.dismissDialog(activity);
    }
}
