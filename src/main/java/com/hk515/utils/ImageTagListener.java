/*
 * Records in each view's tag_url_lacation tag the uri that view last finished showing.
 * ImageDisplayer compares that tag to skip repeat loads.
 */
package com.hk515.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.hk515.docclient.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**ImageLoad 保存url 和判断url是否一致的监听器*/
final class ImageTagListener implements ImageLoadingListener {
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    /**
     * A failed load clears the tag, so the next displayImage call with the same url loads again.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (view != null) {
            view.setTag(R.id.tag_url_lacation, "");
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (view != null) {
            // Only a completed load stores the uri, so a view that is still loading can be asked
            // for the same url again.
            view.setTag(R.id.tag_url_lacation, imageUri);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        if (view != null) {
            // A cancelled load, like a failed one, clears the tag so the next request for that url
            // is not skipped.
            view.setTag(R.id.tag_url_lacation, "");
        }
    }
}
