package com.hk515.mine;

import android.view.View;

/**
 * Decides whether the intro needs a "more" button.
 */
class IntroButtonVisibilityRunnable implements Runnable {

    private final DoctorPageActivity activity;

    IntroButtonVisibilityRunnable(DoctorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The "more" button is only shown when the intro exceeds three lines
        activity.introHolder.btn_intro_more.setVisibility(activity.introHolder.text_intro_content.getLineCount() > 3 ? View.VISIBLE : View.GONE);
        // When the button shows, the intro is toggled into its collapsed state. getLineCount is 0
        // before layout, so run this after layout.
        if (activity.introHolder.btn_intro_more.getVisibility() == View.VISIBLE) {
            activity.toggleIntro();
        }
    }
}
