/*
 * Broadcast receiver that makes its fragment re-read the badge counts and update flag when an
 * "action_bubble" broadcast arrives; it does nothing for any other action.
 */
package com.hk515.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BubbleReceiver extends BroadcastReceiver {

    final MineIndexFragment fragment;

    BubbleReceiver(MineIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "action_bubble":
                fragment.refreshBadges();
                break;
        }

    }
}
