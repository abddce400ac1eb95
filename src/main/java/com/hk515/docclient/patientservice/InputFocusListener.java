/*
 * Hides the chat activity's more panel (tabLayout) when the input box gains focus; losing focus
 * leaves the panel as it is.
 */
package com.hk515.docclient.patientservice;

import android.view.View;

/**
 * 输入框获得焦点时收起更多面板
 */
class InputFocusListener implements View.OnFocusChangeListener {
    private final PatientServiceChatActivity activity;

    InputFocusListener(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.tabLayout.setVisibility(View.GONE);
        }
    }
}
