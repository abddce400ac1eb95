/*
 * Confirm handler for a text input dialog. It reports the typed text to the optional callback, and
 * then closes the dialog only when the text is at most 50 characters long.
 */
package com.hk515.utils;

import android.app.Activity;
import android.view.View;

final class InputConfirmClickListener implements View.OnClickListener {
    final DialogHelper.ConfirmCallback listener;
    final Activity activity;

    InputConfirmClickListener(DialogHelper.ConfirmCallback listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        if (null != listener) {
            listener.onResult(DialogHelper.editText.getText().toString());
        }
        // For example, 50 characters closes the dialog and 51 keeps it open; the callback has
        // already received the text in both cases.
        if (DialogHelper.editText.getText().toString().length() < 51)
            DialogHelper.dismissDialog(activity);
    }
}
