/*
 * Switches the more button between a send mode and an add mode, depending on the input text.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 有文字时加号变成「发送」，清空后变回加号
 */
class InputTextWatcher implements TextWatcher {
    private final PrivateLetterChatActivity activity;

    InputTextWatcher(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed, so whitespace alone keeps the "+" label.
        if (s.toString().trim().length() > 0) {
            // The tag, not the label, holds the mode ("SEND" or "ADD") for code that reads the
            // button's state.
            activity.moreButton.setTag("SEND");
            activity.moreButton.setText("发送");
        } else {
            activity.moreButton.setTag("ADD");
            activity.moreButton.setText("+");
        }
    }
}
