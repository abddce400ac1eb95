package com.hk515.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells MApplication when the system dialogs close because the home key was pressed.
 */
class CloseDialogReceiver extends BroadcastReceiver {
    final MApplication application;

    CloseDialogReceiver(MApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            application.onHomeKeyClick();
        }
    }
}
