/*
 * Handles the reply to a group-message send on the main thread. The loading popup is closed for
 * every message; code 101 with a success result shows a toast and returns to the main activity,
 * and a failure shows its text in an alert when text is present.
 */
package com.hk515.main.tool;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.base.MainActivity;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class MassTextingHandler extends Handler {

    final MassTextingActivity activity;

    MassTextingHandler(MassTextingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        RequestHelper.dismissPopLoading();
        switch (msg.what) {
            case 101:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    ToastUtils.showToast("消息发送成功");
                    Intent intent = new Intent(activity, MainActivity.class);
                    // CLEAR_TOP closes the activities above an existing main activity in the task
                    // instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                } else {
                    if (msg.obj != null) {
                        DialogHelper.showSingleAlert(activity, 0, (String) msg.obj, null);
                    }
                }
                break;
        }
    }
}
