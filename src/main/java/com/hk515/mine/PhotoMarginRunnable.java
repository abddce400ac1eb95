/*
 * Moves the white photo background down so that it sits below the status bar, the 50dp top bar
 * and, for experience accounts, a 33dp strip. The status bar height is the real one when
 * immersive, and 20dp otherwise. For example, a non-immersive experience account gets 20 + 50 + 33
 * = 103dp, converted to pixels.
 */
package com.hk515.mine;

import android.widget.RelativeLayout;

import com.hk515.utils.AppUtils;
import com.hk515.utils.UserManager;

class PhotoMarginRunnable implements Runnable {

    private final DoctorPageActivity activity;

    PhotoMarginRunnable(DoctorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.baseInfoHolder.image_photo_bg_white.getLayoutParams();
        int statusBarHeight = activity.immersiveStatusBar ? AppUtils.getStatusBarHeight(activity) : AppUtils.dpToPx(20.0F);
        int topBarHeight = AppUtils.dpToPx(50.0F);
        int experienceHeight = UserManager.getInstance().getUser().isExperience() ? AppUtils.dpToPx(33.0F) : 0;
        lp.topMargin = statusBarHeight + topBarHeight + experienceHeight;
        activity.baseInfoHolder.image_photo_bg_white.setLayoutParams(lp);
    }
}
