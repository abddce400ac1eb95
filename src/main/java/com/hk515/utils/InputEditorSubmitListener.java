/*
 * When the keyboard action key fires, it hands DialogHelper.editText's text to the optional
 * callback. It consumes the action by returning true and does not close the dialog.
 */
package com.hk515.utils;

import android.view.KeyEvent;
import android.widget.TextView;

final class InputEditorSubmitListener implements TextView.OnEditorActionListener {
    final DialogHelper.ConfirmCallback listener;

    InputEditorSubmitListener(DialogHelper.ConfirmCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onEditorAction(TextView input, int actionId, KeyEvent event) {
        if (null != listener) {
            listener.onResult(DialogHelper.editText.getText().toString());
        }
        return true;
    }
}
