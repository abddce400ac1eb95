package com.hk515.docclient.discover;

import android.os.Handler;
import android.os.Message;

/** On the main thread: turns the carousel to its next page (CarouselScrollTask). */
class DiscoverHandler extends Handler {
    private final DiscoverIndexActivity activity;

    DiscoverHandler(DiscoverIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1);
    }
}
