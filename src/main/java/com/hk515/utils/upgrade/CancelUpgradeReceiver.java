/*
 * Acts as the local receiver UpgradeManager registers while a download runs; on
 * ACTION_CANCEL_UPGRADE it cancels the stored download task if that task is not already cancelled.
 */
package com.hk515.utils.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CancelUpgradeReceiver extends BroadcastReceiver {
    final UpgradeManager manager;

    CancelUpgradeReceiver(UpgradeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            // This literal must equal UpgradeManager.ACTION_CANCEL_UPGRADE, the action the
            // receiver is registered for.
            case "ACTION_CANCEL_UPGRADE":
                if (manager.downloadTask != null && !manager.downloadTask.isCancelled()) {
                    manager.downloadTask.cancel();
                }
                break;
        }
    }
}
