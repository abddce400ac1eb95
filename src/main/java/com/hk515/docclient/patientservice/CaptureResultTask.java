package com.hk515.docclient.patientservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 拍照返回：读出缩小的照片并发送
 */
class CaptureResultTask implements Runnable {
    private final PatientServiceChatActivity activity;

    CaptureResultTask(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bitmap bitmap = decode(activity.tempImageFile.getAbsolutePath());
        if (bitmap != null) {
            activity.pendingBitmap = bitmap;
            activity.sendImageMessage(bitmap);
        }
    }

    /** 长边不超过 800 像素 */
    static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 800) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
