/*
 * Once the refresh layout has been laid out, shows its spinner and starts a load with mode 1.
 */
package com.hk515.group;

import android.view.ViewTreeObserver;

class BaseFriendsRefreshLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BaseFriendsActivity activity;

    BaseFriendsRefreshLayoutListener(BaseFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so later layout passes start no further loads.
        this.activity.refreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        this.activity.refreshLayout.setRefreshing(true);
        this.activity.loadData(1);
    }
}
