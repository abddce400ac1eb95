/*
 * Attaches ImageDetailFragment's three view fields to the inflated layout by id, and clears them
 * again on unbind.
 */
package com.hk515.utils.image_pager;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.hk515.docclient.R;

public class ImageDetailFragment$$ViewBinder<T extends ImageDetailFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is looked up as required, so a layout that lacks one of these ids fails at bind
     * time. The quoted field text names the field in that error.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
        target.mImageView = finder.castView(view, R.id.image, "field 'mImageView'");
        view = finder.findRequiredView(source, R.id.loading, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.loading, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.image_load_failed, "field 'image_load_failed'");
        target.image_load_failed = finder.castView(view, R.id.image_load_failed, "field 'image_load_failed'");
    }

    /**
     * Nulling the fields drops the references to views that belong to a view hierarchy that is
     * already gone.
     */
    @Override public void unbind(T target) {
        target.mImageView = null;
        target.progressBar = null;
        target.image_load_failed = null;
    }
}
