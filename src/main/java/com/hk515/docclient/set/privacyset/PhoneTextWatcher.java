/*
 * Watches the phone field of BindPhoneActivity. Only afterTextChanged acts: it clears the code
 * field once activity.isBound is set and the trimmed text no longer equals activity.phone.
 */
package com.hk515.docclient.set.privacyset;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A new phone typed drops the code asked for the previous one.
 */
class PhoneTextWatcher implements TextWatcher {
    private final BindPhoneActivity activity;

    PhoneTextWatcher(BindPhoneActivity activity) {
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
        // Example: 13800000000 is stored and the user deletes the last digit; the trimmed text
        // differs, so the code is cleared. Retyping the same number keeps it.
        if (activity.isBound && !s.toString().trim().equals(activity.phone)) {
            activity.codeEdit.setText("");
        }
    }
}
