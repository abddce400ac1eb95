/*
 * Reacts to the local migration broadcasts registered by InitActivity. A failure shows a toast,
 * clears isUpdating, saves the user card and closes the activity. A finish clears the flag and
 * saves the card, and it posts MSG_NEXT only when updateFinished is set.
 */
package com.hk515.base.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hk515.utils.ToastUtils;

class InitUpdateReceiver extends BroadcastReceiver {
    final InitActivity activity;

    InitUpdateReceiver(InitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("INTENT_ACTION_DATABASE_UPDATE_START".equals(action)) {
            // nothing to do when the update starts
        } else if ("INTENT_ACTION_DATABASE_UPDATE_FAILED".equals(action)) {
            ToastUtils.showToast("数据迁移失败");
            InitActivity.isUpdating = false;
            activity.uploadUserCard();
            activity.finish();
        } else if ("INTENT_ACTION_DATABASE_UPDATE_FINISHED".equals(action)) {
            InitActivity.isUpdating = false;
            activity.uploadUserCard();
            if (activity.updateFinished) {
                activity.handler.sendEmptyMessage(InitActivity.MSG_NEXT);
            }
        }
    }
}
