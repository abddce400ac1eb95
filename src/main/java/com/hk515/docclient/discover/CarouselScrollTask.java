package com.hk515.docclient.discover;

/** Run by the carousel's scheduler: asks the screen's handler to turn to the next page, unless the user holds the carousel. */
class CarouselScrollTask implements Runnable {
    private final DiscoverIndexActivity activity;

    CarouselScrollTask(DiscoverIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.autoPlay) {
            activity.handler.sendEmptyMessage(0);
        }
    }
}
