/*
 * Once posted, calls updateTitleBar(true) on the activity reached through the load subscriber that
 * created it.
 */
package com.hk515.mine;

class TitleBarUpdateRunnable implements Runnable {

    private final DoctorPageLoadSubscriber subscriber;

    TitleBarUpdateRunnable(DoctorPageLoadSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        subscriber.activity.updateTitleBar(true);
    }
}
