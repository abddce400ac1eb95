/*
 * Receives GetCodeClickListener's messages. CODE_SENT starts codeTimer and shows a toast; any
 * other what cancels the timer, calls its onFinish directly and shows obj as the reason.
 */
package com.hk515.docclient.user;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.ToastUtils;

/**
 * Step two's handler. Message 1: the code was sent (the countdown starts); message 2: obj says why
 * not.
 */
class RegistSecondHandler extends Handler {
    static final int CODE_SENT = 1;
    static final int CODE_FAILED = 2;
    private final RegistSecondActivity activity;

    RegistSecondHandler(RegistSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == CODE_SENT) {
            activity.codeTimer.start();
            // obj comes from optString, which gives an empty string rather than null for a missing
            // ReturnData, so the separator is added even when the server sent no text.
            ToastUtils.showToast("验证码已发送" + (msg.obj == null ? "" : "：" + msg.obj));
        } else {
            activity.codeTimer.cancel();
            activity.codeTimer.onFinish();
            ToastUtils.showToast((String) msg.obj);
        }
    }
}
