/*
 * Runnable that, when run, asks the doctor tool activity to show its floating tools guide.
 */
package com.hk515.main.tool;

class DoctorToolDelayedRunnable implements Runnable {

    final DoctorToolActivity activity;

    DoctorToolDelayedRunnable(DoctorToolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showFloatingToolsGuide();
    }
}
