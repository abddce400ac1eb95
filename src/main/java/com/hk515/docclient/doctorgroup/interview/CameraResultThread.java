/*
 * Decodes the photo saved at imageFile with 800 and 800 as size bounds. It stores the result as
 * the question screen's image and shows it.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.graphics.Bitmap;

import com.hk515.utils.ImageUtils;

/**
 * 拍照返回（工作线程）：读出缩小的照片
 */
class CameraResultThread implements Runnable {
    private final InterviewsQuestionActivity activity;

    CameraResultThread(InterviewsQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bitmap bitmap = ImageUtils.decodeSampledBitmapFromPath(activity, activity.imageFile.getAbsolutePath(), 800, 800);
        // A failed decode yields null and leaves any previous image in place.
        if (bitmap != null) {
            activity.image = bitmap;
            activity.setImageBitmap(bitmap);
        }
    }
}
