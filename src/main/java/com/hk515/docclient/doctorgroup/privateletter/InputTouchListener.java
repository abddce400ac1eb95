/*
 * Hides the more panel on every touch of the input, including taps on a field that already has
 * focus, which InputFocusChangeListener does not see.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点输入框时收起更多面板
 */
class InputTouchListener implements View.OnTouchListener {
    private final PrivateLetterChatActivity activity;

    InputTouchListener(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.tabPanel.setVisibility(View.GONE);
        // Returning false leaves the event unconsumed, so the field still handles the touch, for
        // example to place the cursor.
        return false;
    }
}
