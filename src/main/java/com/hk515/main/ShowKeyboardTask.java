/*
 * Runnable that opens the soft keyboard for DoctorAssistantActivity's inputEdit, so the call can
 * be posted to run later.
 */
package com.hk515.main;

import com.hk515.utils.AppUtils;

class ShowKeyboardTask implements Runnable {
    final DoctorAssistantActivity activity;

    ShowKeyboardTask(DoctorAssistantActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        AppUtils.showSoftInput(activity, activity.inputEdit);
    }
}
