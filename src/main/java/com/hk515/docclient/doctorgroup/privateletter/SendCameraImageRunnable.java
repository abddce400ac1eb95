/*
 * Decodes the camera's output in activity.tempImageFile, sampled for 800 by 800, stores it in
 * cachedBitmap and sends it. If decoding returns null, nothing is sent.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.graphics.Bitmap;

import com.hk515.utils.ImageUtils;

/**
 * 拍照返回：读出缩小的照片（长边约 800 像素）并发送
 */
class SendCameraImageRunnable implements Runnable {
    private final PrivateLetterChatActivity activity;

    SendCameraImageRunnable(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bitmap bitmap = ImageUtils.decodeSampledBitmapFromPath(activity, activity.tempImageFile.getAbsolutePath(), 800, 800);
        if (bitmap != null) {
            activity.cachedBitmap = bitmap;
            activity.sendImageMessage(bitmap);
        }
    }
}
