/*
 * Opens the soft keyboard for the search input after its first layout, and unregisters itself
 * first so the keyboard is requested only once.
 */
package com.hk515.utils;

import android.view.ViewTreeObserver;

class BaseSearchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseSearchActivity activity;

    BaseSearchLayoutListener(BaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.searchInput.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        AppUtils.showSoftInput(activity, activity.searchInput);
    }
}
