/*
 * Broadcast receiver that calls loadInBackground on the owning MyPatientActivity when the
 * "action_bubble" action arrives; it ignores any other action.
 */
package com.hk515.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BubbleReceiver extends BroadcastReceiver {
    final MyPatientActivity activity;

    BubbleReceiver(MyPatientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action){
            case "action_bubble":
                activity.loadInBackground();
                break;
        }
    }
}
