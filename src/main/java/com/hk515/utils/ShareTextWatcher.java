/*
 * Keeps the share dialog's remaining-character counter current by asking ShareManager to
 * recalculate it from the whole EditText after each edit.
 */
package com.hk515.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class ShareTextWatcher implements TextWatcher {
    
    private final EditText editText;
    private final TextView counterView;
    
    final ShareManager shareManager;

    ShareTextWatcher( final ShareManager shareManager, EditText editText, TextView counterView ) {
        this.shareManager = shareManager;
    	this.editText = editText;
        this.counterView = counterView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both onTextChanged and afterTextChanged recalculate, so each edit updates the counter
        // twice; both give the same result because they read the whole field.
        shareManager.updateRemaining(editText, counterView);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        shareManager.updateRemaining(editText, counterView);
    }
}
