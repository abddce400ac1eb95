/*
 * Sends the current text of DialogHelper.editText to the optional callback's onResult and leaves
 * the dialog open.
 */
package com.hk515.utils;

import android.view.View;

final class InputClickListener implements View.OnClickListener {
    final DialogHelper.ConfirmCallback listener;

    InputClickListener(DialogHelper.ConfirmCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (null != listener) {
            listener.onResult(DialogHelper.editText.getText().toString());
        }
    }
}
