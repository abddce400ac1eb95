/*
 * Hides the web screen's progress bar when its animator ends or is cancelled, so the bar
 * disappears on either outcome. Start and repeat events do nothing, and a null progress bar is
 * skipped.
 */
package com.hk515.utils;

import android.animation.Animator;
import android.view.View;

class BaseWebAnimatorListener implements Animator.AnimatorListener {
    final BaseWebActivity activity;

    BaseWebAnimatorListener(BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.progressBar != null)
            activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (activity.progressBar != null)
            activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
