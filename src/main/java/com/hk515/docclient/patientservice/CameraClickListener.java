/*
 * Starts photo capture through the activity only while canSend is true; otherwise it toasts
 * sendBlockedReason, the same gate the agree button uses.
 */
package com.hk515.docclient.patientservice;

import android.view.View;

import com.hk515.utils.ToastUtils;

/**
 * 拍照
 */
class CameraClickListener implements View.OnClickListener {
    private final PatientServiceChatActivity activity;

    CameraClickListener(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.canSend) {
            ToastUtils.showToast(activity.sendBlockedReason);
            return;
        }
        activity.capturePhoto();
    }
}
