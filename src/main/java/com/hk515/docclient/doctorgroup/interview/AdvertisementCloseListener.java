/*
 * Closes the interview detail's advertisement. It clears the static showAdvertisement flag, which
 * every detail screen in the process then sees, and takes the view out of the header.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

/**
 * 关闭广告：本次不再显示
 */
class AdvertisementCloseListener implements View.OnClickListener {
    private final InterviewDetailActivity activity;

    AdvertisementCloseListener(InterviewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InterviewDetailActivity.showAdvertisement = false;
        activity.headerLayout.removeView(activity.advertisementView);
    }
}
