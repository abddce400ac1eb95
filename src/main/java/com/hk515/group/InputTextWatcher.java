/*
 * Keeps the clear icon's visibility in step with the input after every edit; the other two
 * TextWatcher callbacks do nothing.
 */
package com.hk515.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear icon of SendValidateMessageActivity while its input holds text.
 */
class InputTextWatcher implements TextWatcher {

    final SendValidateMessageActivity activity;

    InputTextWatcher(SendValidateMessageActivity activity) {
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
        // GONE rather than INVISIBLE, so the hidden icon takes no layout space; one character is
        // enough to show it.
        activity.clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
