/*
 * After each edit, passes the new length to the owner's counter and then notifies the owner's text
 * listener if one is set. The two callbacks before the change do nothing.
 */
package com.hk515.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the "typed/limit" counter of an AutoChangedEditTextIntro current and tells its listener.
 */
class IntroTextWatcher implements TextWatcher {

    final AutoChangedEditTextIntro owner;

    IntroTextWatcher(AutoChangedEditTextIntro owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The length counts every character, spaces and line breaks included.
        owner.updateCountText(s.length());
        // Called after the counter update, so the listener sees the new count.
        if (owner.textChangedListener != null) {
            owner.textChangedListener.onTextChanged();
        }
    }
}
