/*
 * Once the header view has been laid out, moves the letter view down by the header's measured
 * height so that the two do not overlap.
 */
package com.hk515.discover.share_doctor;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class HeaderMarginListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseShareDoctorActivity activity;

    HeaderMarginListener(BaseShareDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed on its first call so the margin is set only once; without that,
        // later layout passes, including the one setLayoutParams triggers, would run it again.
        activity.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.letterView.getLayoutParams();
        lp.topMargin = activity.headerView.getHeight();
        activity.letterView.setLayoutParams(lp);
    }
}
