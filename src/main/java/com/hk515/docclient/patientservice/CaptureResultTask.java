/*
 * Decodes tempImageFile downsampled toward 800 by 800, keeps the bitmap in pendingBitmap and sends
 * it. When decoding returns null, nothing is sent.
 */
package com.hk515.docclient.patientservice;

import android.graphics.Bitmap;

import com.hk515.utils.ImageUtils;

/**
 * 拍照返回：读出缩小的照片（长边约 800 像素）并发送
 */
class CaptureResultTask implements Runnable {
    private final PatientServiceChatActivity activity;

    CaptureResultTask(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bitmap bitmap = ImageUtils.decodeSampledBitmapFromPath(activity, activity.tempImageFile.getAbsolutePath(), 800, 800);
        if (bitmap != null) {
            activity.pendingBitmap = bitmap;
            activity.sendImageMessage(bitmap);
        }
    }
}
