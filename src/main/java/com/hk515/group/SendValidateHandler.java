/*
 * Handles send-validation messages on the handler's thread. Message 101 is the send result: the
 * loading popup is dismissed, success shows a toast and closes the screen, and failure shows the
 * returned text in an alert. Message 102 opens the soft keyboard on the input box.
 */
package com.hk515.group;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class SendValidateHandler extends Handler {

    final SendValidateMessageActivity activity;

    SendValidateHandler(SendValidateMessageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 101:
                RequestHelper.dismissPopLoading();
                if (message.arg1 == RequestHelper.SUCCESS) {
                    ToastUtils.showToast("验证消息发送成功");
                    this.activity.finish();
                } else {
                    // On failure message.obj must be non-null, since its text is shown.
                    DialogHelper.showSingleAlert(this.activity, 0, message.obj.toString(), null);
                }
                break;
            case 102:
                AppUtils.showSoftInput(this.activity, this.activity.inputEdit);
        }

    }
}
