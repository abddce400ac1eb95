/*
 * Once the refresh layout has been laid out, starts the first load as a refresh: it shows the
 * spinner and requests what 1. It unregisters itself first, so this happens only once.
 */
package com.hk515.utils;

import android.view.ViewTreeObserver;

class BaseListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BaseListActivity activity;

    BaseListLayoutListener(BaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.refreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.refreshLayout.setRefreshing(true);
        activity.requestData(1);
    }
}
