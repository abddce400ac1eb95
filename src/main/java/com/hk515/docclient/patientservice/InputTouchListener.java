/*
 * Hides the chat activity's more panel whenever the input box is touched.
 */
package com.hk515.docclient.patientservice;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点输入框时收起更多面板
 */
class InputTouchListener implements View.OnTouchListener {
    private final PatientServiceChatActivity activity;

    InputTouchListener(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.tabLayout.setVisibility(View.GONE);
        // Returning false lets the input box still handle the touch itself.
        return false;
    }
}
