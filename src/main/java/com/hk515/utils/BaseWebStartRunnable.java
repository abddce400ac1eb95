/*
 * Starts the web activity's progress animator, reaching the activity through the ProgressRunnable
 * passed in.
 */
package com.hk515.utils;

class BaseWebStartRunnable implements Runnable {
    final BaseWebActivity.ProgressRunnable holder;

    BaseWebStartRunnable(BaseWebActivity.ProgressRunnable holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.progressAnimator.start();
    }
}
