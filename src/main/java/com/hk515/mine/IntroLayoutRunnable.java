/*
 * Shows the intro's "more" button and shortens the intro text through AppUtils.ellipsizeText. As a
 * Runnable, it can be posted to run after the text view is laid out.
 */
package com.hk515.mine;

import android.view.View;

import com.hk515.utils.AppUtils;

class IntroLayoutRunnable implements Runnable {

    private final DoctorPageActivity activity;

    IntroLayoutRunnable(DoctorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.introHolder.btn_intro_more.setVisibility(View.VISIBLE);
        AppUtils.ellipsizeText(activity.introHolder.text_intro_content);
    }
}
