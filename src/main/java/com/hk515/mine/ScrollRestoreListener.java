/*
 * A one-shot layout listener that restores the fragment's saved scrollY after content is laid out.
 * It removes itself first, so later layout passes do not reset the user's scroll.
 */
package com.hk515.mine;

import android.view.ViewTreeObserver;

class ScrollRestoreListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final MineIndexFragment fragment;

    ScrollRestoreListener(MineIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        fragment.mScrollView.setScrollY(fragment.scrollY);
    }
}
