/*
 * Runnable for a worker thread that turns the gallery image named by the result Intent into a
 * sampled bitmap and hands it to the detail activity's sendEncodedBitmap. Any exception is printed
 * and then reported with a toast. The toast is posted to the UI thread because a toast cannot be
 * shown from a plain worker thread.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.hk515.utils.ImageUtils;

/**
 * 从相册选图返回（工作线程）：读出缩小的图片，编码后交给 imageHandler
 */
class PickedPhotoTask implements Runnable {
    private final InterviewDetailActivity activity;
    private final Intent data;

    PickedPhotoTask(InterviewDetailActivity activity, Intent data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = ImageUtils.decodeSampledBitmapFromUri(activity, data.getData(), 800, 800);
            // A null bitmap is dropped without a toast and without sending anything.
            if (bitmap != null) {
                activity.sendEncodedBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "图片读取失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
