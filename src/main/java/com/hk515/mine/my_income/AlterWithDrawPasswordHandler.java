/*
 * Handles the reply to the withdrawal password change, which arrives as what 0. On success it
 * shows a reminder toast and closes the screen; on failure the screen stays open and the server's
 * text from obj is shown.
 */
package com.hk515.mine.my_income;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

/**
 * Reply of the withdrawal password change (what 0): success closes the screen, a failure shows
 * the server's message.
 */
class AlterWithDrawPasswordHandler extends Handler {
    final AlterWithDrawPasswordActivity activity;

    AlterWithDrawPasswordHandler(AlterWithDrawPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                RequestHelper.dismissPopLoading();
                // The commit button is made clickable again on both outcomes, so after a failure
                // the user can submit once more.
                activity.commitButton.setClickable(true);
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
