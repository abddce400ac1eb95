/*
 * After every edit, switches the send/more button between send mode and add mode. It sets the
 * button's tag and its label together, so the two always change as a pair.
 */
package com.hk515.docclient.patientservice;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 有文字时加号变成「发送」，清空后变回加号
 */
class InputTextWatcher implements TextWatcher {
    private final PatientServiceChatActivity activity;

    InputTextWatcher(PatientServiceChatActivity activity) {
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
        // Trimming makes whitespace-only input such as "   " count as empty, which keeps the
        // button in ADD mode.
        boolean hasText = s.toString().trim().length() > 0;
        activity.btnSendMore.setTag(hasText ? "SEND" : "ADD");
        activity.btnSendMore.setText(hasText ? "发送" : "+");
    }
}
