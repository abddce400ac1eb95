/*
 * Mirrors an image load in an ImageDetailFragment's views. The spinner shows while the load runs
 * and the failure icon shows only on failure. A finished load hides the spinner and refreshes the
 * zoom attacher. The fragment hands itself in when it starts the load.
 */
package com.hk515.utils.image_pager;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class DetailLoadingListener extends SimpleImageLoadingListener {

    final ImageDetailFragment fragment;

    DetailLoadingListener(ImageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.image_load_failed.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.image_load_failed.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        fragment.progressBar.setVisibility(View.GONE);
        // Lets the attacher recompute its zoom and scale for the newly loaded bitmap.
        fragment.photoAttacher.update();
    }
}
