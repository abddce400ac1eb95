/*
 * Starts the pull-to-refresh spinner once, on the first layout pass after cached data was shown,
 * then unregisters itself and clears the flag. InformationHandler also clears cacheLoaded, so a
 * result that arrives first prevents the spinner.
 */
package com.hk515.discover;

import android.view.ViewTreeObserver;

class InformationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final InformationActivity activity;

    InformationLayoutListener(InformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        if (activity.cacheLoaded) {
            activity.refreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            activity.refreshLayout.setRefreshing(true);
            activity.cacheLoaded = false;
        }
    }
}
