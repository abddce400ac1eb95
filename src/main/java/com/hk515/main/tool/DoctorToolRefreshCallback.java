/*
 * Dialog callback for the doctor tool screen: confirming shows the best-practice content, and
 * cancelling does nothing.
 */
package com.hk515.main.tool;

import com.hk515.utils.AppConfig;

class DoctorToolRefreshCallback implements AppConfig.SimpleDialogCallback {

    final DoctorToolActivity activity;

    DoctorToolRefreshCallback(DoctorToolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.showBestPractice();
    }

    @Override
    public void onCancel() {

    }
}
