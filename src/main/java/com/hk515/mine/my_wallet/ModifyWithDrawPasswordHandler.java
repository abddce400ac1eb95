/*
 * Handles the reply to the withdrawal-password change on ModifyWithDrawPasswordActivity. On
 * success it shows a reminder toast and closes the screen; on failure it shows the description
 * from msg.obj. In both cases it first dismisses the loading pop-up and re-enables the commit
 * button.
 */
package com.hk515.mine.my_wallet;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

/**
 * 描述：修改提现密码的handler
 */

class ModifyWithDrawPasswordHandler extends Handler {
    final ModifyWithDrawPasswordActivity activity;

    ModifyWithDrawPasswordHandler(ModifyWithDrawPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The case uses the activity's constant, so only replies sent with that same code
            // reach this branch.
            case ModifyWithDrawPasswordActivity.requestCode:
                RequestHelper.dismissPopLoading();
                // The commit button is clickable again on either outcome, so a failed change can
                // be resubmitted.
                activity.btn_commit.setClickable(true);
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    ToastUtils.showToast("提现密码修改成功，请牢记此密码");
                    activity.finish();
                } else {
                    ToastUtils.showToast(msg.obj.toString());
                }
                break;
        }
    }
}
