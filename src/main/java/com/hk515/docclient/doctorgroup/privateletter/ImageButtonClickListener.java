/*
 * Applies the same check as the camera button: while canSend is false, it shows
 * networkErrorMessage instead of opening the gallery.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.View;

import com.hk515.utils.ToastUtils;

/**
 * 选择图片
 */
class ImageButtonClickListener implements View.OnClickListener {
    private final PrivateLetterChatActivity activity;

    ImageButtonClickListener(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.canSend) {
            ToastUtils.showToast(activity.networkErrorMessage);
            return;
        }
        activity.openGallery();
    }
}
