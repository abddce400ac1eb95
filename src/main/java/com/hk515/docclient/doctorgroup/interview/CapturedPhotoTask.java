/*
 * Decodes the detail screen's tempImageFile with 800 and 800 as size bounds and hands the bitmap
 * to sendEncodedBitmap.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.graphics.Bitmap;

import com.hk515.utils.ImageUtils;

/**
 * 拍照返回（工作线程）：读出缩小的照片，编码后交给 imageHandler
 */
class CapturedPhotoTask implements Runnable {
    private final InterviewDetailActivity activity;

    CapturedPhotoTask(InterviewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bitmap bitmap = ImageUtils.decodeSampledBitmapFromPath(activity, activity.tempImageFile.getAbsolutePath(), 800, 800);
        // A null decode ends the task without sending anything.
        if (bitmap != null) {
            activity.sendEncodedBitmap(bitmap);
        }
    }
}
