/*
 * Only gaining focus hides tabPanel, and losing focus changes nothing; InputTouchListener covers
 * taps on a field that is already focused, which cause no focus change.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.View;

/**
 * 输入框获得焦点时收起更多面板
 */
class InputFocusChangeListener implements View.OnFocusChangeListener {
    private final PrivateLetterChatActivity activity;

    InputFocusChangeListener(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.tabPanel.setVisibility(View.GONE);
        }
    }
}
