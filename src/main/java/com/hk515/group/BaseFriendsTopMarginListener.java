/*
 * After the header view's first layout, moves the letter index down by the header's height so the
 * index starts below it.
 */
package com.hk515.group;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class BaseFriendsTopMarginListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BaseFriendsActivity activity;

    BaseFriendsTopMarginListener(BaseFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed at once, so the margin is set only from this first layout.
        this.activity.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // The cast requires letterView's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.letterView.getLayoutParams();
        layoutParams.topMargin = this.activity.headerView.getHeight();
        this.activity.letterView.setLayoutParams(layoutParams);
    }
}
