/*
 * Loads the image picked from the gallery into the question screen. It records the picked Uri,
 * decodes a reduced bitmap, and stores and shows that bitmap. Failures only print a stack trace.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.content.Intent;
import android.graphics.Bitmap;

import com.hk515.utils.ImageUtils;

/**
 * 从相册选图返回（工作线程）：读出缩小的图片
 */
class GalleryResultThread implements Runnable {
    private final InterviewsQuestionActivity activity;
    private final Intent data;

    GalleryResultThread(InterviewsQuestionActivity activity, Intent data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            // The Uri is recorded before decoding, so it is set even when decoding fails.
            activity.imageUri = data.getData();
            // Decoding is sampled against 800 by 800, so full-size images are not loaded.
            Bitmap bitmap = ImageUtils.decodeSampledBitmapFromUri(activity, activity.imageUri, 800, 800);
            // A null result leaves any earlier image and preview as they were.
            if (bitmap != null) {
                activity.image = bitmap;
                activity.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
