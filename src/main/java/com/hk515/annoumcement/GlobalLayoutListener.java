/*
 * Shows the refresh spinner after layout while a cached-list refresh is pending, then unregisters
 * itself so this happens only once.
 */
package com.hk515.annoumcement;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AnnoumcementIndexFragment fragment;

    GlobalLayoutListener(AnnoumcementIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // If the handler has already cleared the flag, no spinner is shown.
        if (fragment.pendingRefresh) {
            fragment.refreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            fragment.refreshLayout.setRefreshing(true);
            fragment.pendingRefresh = false;
        }
    }
}
