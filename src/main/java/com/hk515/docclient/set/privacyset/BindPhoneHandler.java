/*
 * Receives the result of a code request on the handler's thread. CODE_SENT starts the countdown
 * and shows a toast, adding obj when present. Any other what stops the countdown and shows obj,
 * which must be a String.
 */
package com.hk515.docclient.set.privacyset;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.ToastUtils;

/**
 * Message 1: the code was sent (the countdown starts); message 2: obj says why not.
 */
class BindPhoneHandler extends Handler {
    static final int CODE_SENT = 1;
    static final int CODE_FAILED = 2;
    private final BindPhoneActivity activity;

    BindPhoneHandler(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == CODE_SENT) {
            activity.countDownTimer.start();
            ToastUtils.showToast("验证码已发送" + (msg.obj == null ? "" : "：" + msg.obj));
        } else {
            activity.countDownTimer.cancel();
            activity.countDownTimer.onFinish();
            ToastUtils.showToast((String) msg.obj);
        }
    }
}
