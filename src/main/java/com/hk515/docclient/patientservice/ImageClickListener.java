/*
 * Starts picking a gallery image to send. When the chat activity's canSend flag is off, its stored
 * sendBlockedReason is shown as a toast instead and nothing is picked.
 */
package com.hk515.docclient.patientservice;

import android.view.View;

import com.hk515.utils.ToastUtils;

/**
 * 选择图片
 */
class ImageClickListener implements View.OnClickListener {
    private final PatientServiceChatActivity activity;

    ImageClickListener(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.canSend) {
            ToastUtils.showToast(activity.sendBlockedReason);
            return;
        }
        activity.pickImageFromGallery();
    }
}
