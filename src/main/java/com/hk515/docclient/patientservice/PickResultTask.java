/*
 * Turns a gallery pick result into an outgoing image. It resolves a file path for the returned
 * URI, decodes a bitmap sampled down toward 800 by 800, stores it as the activity's pendingBitmap
 * and sends it.
 */
package com.hk515.docclient.patientservice;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.hk515.utils.ImageUtils;

/**
 * 从相册选图返回：读出图片并发送
 */
class PickResultTask implements Runnable {
    private final PatientServiceChatActivity activity;
    private final Intent data;

    PickResultTask(PatientServiceChatActivity activity, Intent data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        Uri uri = data.getData();
        // A result without a URI does nothing.
        if (uri == null) {
            return;
        }
        // The URI's own path is the fallback, used when the media store query returns no cursor or
        // no row.
        String path = uri.getPath();
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        Bitmap bitmap = ImageUtils.decodeSampledBitmapFromPath(activity, path, 800, 800);
        // A failed decode returns null, and then nothing is stored or sent.
        if (bitmap != null) {
            activity.pendingBitmap = bitmap;
            activity.sendImageMessage(bitmap);
        }
    }
}
