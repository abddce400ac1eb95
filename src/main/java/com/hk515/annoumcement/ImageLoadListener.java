/*
 * Switches a row image's scale type with its Universal Image Loader loading state. A loaded
 * picture is stretched to fill the view. The placeholder shown during loading, after a failure or
 * after cancellation is centred at its own proportions.
 */
package com.hk515.annoumcement;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadListener implements ImageLoadingListener {
    final AnnoumcementIndexFragment fragment;

    ImageLoadListener(AnnoumcementIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        // A null view is skipped before the cast to ImageView.
        if (view != null) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        if (view != null) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        if (view != null) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        if (view != null) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }
}
