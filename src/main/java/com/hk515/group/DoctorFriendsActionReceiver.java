package com.hk515.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DoctorFriendsActionReceiver extends BroadcastReceiver {

    final DoctorFriendsActivity activity;

    DoctorFriendsActionReceiver(DoctorFriendsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only "action_bubble" is handled, and it refreshes the new-friends bubbles. Other actions
        // are ignored.
        switch (intent.getAction()) {
            case "action_bubble":
                this.activity.updateBubble();
            default:
        }
    }
}
