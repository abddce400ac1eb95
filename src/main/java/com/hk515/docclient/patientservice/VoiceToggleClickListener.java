/*
 * Swaps between the text field and the press-to-speak button, keeping the current mode in the
 * clicked view's tag. Tag "VOICE" switches to speaking and sets "KEYBOARD"; any other tag switches
 * back to typing and sets "VOICE". The extra panel is hidden in both cases.
 */
package com.hk515.docclient.patientservice;

import android.view.View;

import com.hk515.utils.AppUtils;

/**
 * 语音/键盘切换
 */
class VoiceToggleClickListener implements View.OnClickListener {
    private final PatientServiceChatActivity activity;

    VoiceToggleClickListener(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tabLayout.setVisibility(View.GONE);
        if ("VOICE".equals(v.getTag())) {
            v.setTag("KEYBOARD");
            AppUtils.hideSoftInput(activity);
            activity.inputEditText.setVisibility(View.GONE);
            activity.btnPressToSpeak.setVisibility(View.VISIBLE);
        } else {
            v.setTag("VOICE");
            activity.btnPressToSpeak.setVisibility(View.GONE);
            activity.inputEditText.setVisibility(View.VISIBLE);
            activity.inputEditText.requestFocus();
        }
    }
}
