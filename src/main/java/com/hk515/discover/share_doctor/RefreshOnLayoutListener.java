/*
 * After the refresh layout's first layout pass, shows its spinner and starts a load with mode 1.
 */
package com.hk515.discover.share_doctor;

import android.view.ViewTreeObserver;

class RefreshOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseShareDoctorActivity activity;

    RefreshOnLayoutListener(BaseShareDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first so that later layout passes do not start another load.
        activity.refreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.refreshLayout.setRefreshing(true);
        activity.loadData(1);
    }
}
