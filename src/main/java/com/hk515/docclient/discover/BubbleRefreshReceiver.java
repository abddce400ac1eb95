/*
 * Broadcast receiver held by the discover screen that redraws the unread bubbles through
 * refreshBubbles(). The intent is never read, so any broadcast the receiver is registered for
 * triggers the refresh.
 */
package com.hk515.docclient.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Constants.ACTION_HOME_REFRESH: the unread counts changed, the bubbles follow them. */
class BubbleRefreshReceiver extends BroadcastReceiver {
    private final DiscoverIndexActivity activity;

    BubbleRefreshReceiver(DiscoverIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshBubbles();
    }
}
