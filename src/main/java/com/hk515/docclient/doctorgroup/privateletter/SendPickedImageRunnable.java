/*
 * Turns a gallery pick into a sent image. The content Uri is resolved to a file path through the
 * MediaStore DATA column, then the image is decoded sampled for 800 by 800, cached and sent.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.hk515.utils.ImageUtils;

/**
 * 从相册选图返回：读出图片并发送
 */
class SendPickedImageRunnable implements Runnable {
    private final PrivateLetterChatActivity activity;
    private final Intent data;

    SendPickedImageRunnable(PrivateLetterChatActivity activity, Intent data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        Uri uri = data.getData();
        if (uri == null) {
            return;
        }
        // The Uri's own path is the fallback when the query gives no cursor or no row.
        String path = uri.getPath();
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        Bitmap bitmap = ImageUtils.decodeSampledBitmapFromPath(activity, path, 800, 800);
        if (bitmap != null) {
            activity.cachedBitmap = bitmap;
            activity.sendImageMessage(bitmap);
        }
    }
}
