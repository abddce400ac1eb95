/*
 * A single tap on the zoomable photo finishes the activity that hosts the fragment, which closes
 * the whole gallery.
 */
package com.hk515.utils.image_pager;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class TapToFinishListener implements PhotoViewAttacher.OnPhotoTapListener {

    final ImageDetailFragment fragment;

    TapToFinishListener(ImageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        fragment.getActivity().finish();
    }
}
