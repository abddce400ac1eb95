/*
 * Saves the visible pager image on a worker thread. It writes that page's drawable to a file named
 * after the URL, asks the media scanner to index the file, and posts success or failure to the
 * activity's handler.
 */
package com.hk515.utils.image_pager;

import android.content.Intent;
import android.net.Uri;

import com.hk515.utils.ImageUtils;
import com.hk515.utils.RequestHelper;

class SaveImageTask implements Runnable {

    final SaveDialogCallback callback;

    SaveImageTask(SaveDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String imageUrl = callback.activity.imageUrls.get(callback.activity.currentPosition);
            String filePath = "file://" + ImageUtils.saveDrawableByName(
                    ((ImagePagerActivity.ImagePagerAdapter)callback.activity.pager.getAdapter()).fragments.get(callback.activity.currentPosition).mImageView.getDrawable(),
                    imageUrl.substring(imageUrl.lastIndexOf("/")+1));
            Uri uri = Uri.parse(filePath);
            callback.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            RequestHelper.sendResultMessage(callback.activity.handler,
                    ImagePagerActivity.saveMsgWhat,true,filePath,200);
        } catch (Exception e) {
            RequestHelper.sendResultMessage(callback.activity.handler,
                    ImagePagerActivity.saveMsgWhat,false,"",200);
        }

    }
}
