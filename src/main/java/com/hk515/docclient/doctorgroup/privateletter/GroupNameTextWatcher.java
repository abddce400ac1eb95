/*
 * Shows the clear button only while the group name field has text.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 有群名称时显示清除按钮
 */
class GroupNameTextWatcher implements TextWatcher {
    private final View cancelButton;

    /**
     * The activity's button is copied at construction, so activity.cancelButton must already be
     * assigned; if it is null, the first text change fails.
     */
    GroupNameTextWatcher(CreatePrivateLetterGroupActivity activity) {
        this.cancelButton = activity.cancelButton;
    }

    /**
     * Takes the button directly, so the watcher works with any field and button pair.
     */
    GroupNameTextWatcher(View cancelButton) {
        this.cancelButton = cancelButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The raw length counts spaces, so "  " still shows the button.
        cancelButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
