/*
 * Watches the group-message text box: each edit refreshes the character count, keeps the scroll
 * view pinned to the bottom and saves the trimmed text as the shared draft in
 * AppConfig.draftMessage.
 */
package com.hk515.main.tool;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ScrollView;

import com.hk515.app.AppConfig;

class MassTextingContentWatcher implements TextWatcher {

    final MassTextingActivity activity;

    MassTextingContentWatcher(MassTextingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        activity.updateMsgCount();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i,
                                  int i1, int i2) {
        activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The text is trimmed, so a message made only of spaces is saved as an empty draft.
        AppConfig.draftMessage = activity.msgEdit.getText().toString().trim();
        activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
