/*
 * Opens the camera for a chat photo only while the chat can send.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.View;

import com.hk515.utils.ToastUtils;

/**
 * 拍照
 */
class CameraButtonClickListener implements View.OnClickListener {
    private final PrivateLetterChatActivity activity;

    CameraButtonClickListener(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // While canSend is false, the user sees networkErrorMessage as a toast and the camera does
        // not open.
        if (!activity.canSend) {
            ToastUtils.showToast(activity.networkErrorMessage);
            return;
        }
        activity.openCamera();
    }
}
