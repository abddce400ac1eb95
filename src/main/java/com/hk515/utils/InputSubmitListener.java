/*
 * Keyboard-action version of input confirmation. It reports DialogHelper.editText's text to the
 * optional callback and then always dismisses the activity's dialog, with no length check. It
 * consumes the event.
 */
package com.hk515.utils;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

final class InputSubmitListener implements TextView.OnEditorActionListener {
    final DialogHelper.ConfirmCallback listener;
    final Activity activity;

    InputSubmitListener(DialogHelper.ConfirmCallback listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (listener != null)
            listener.onResult(DialogHelper.editText.getText().toString());
        DialogHelper.dismissDialog(activity);
        return true;
    }
}
