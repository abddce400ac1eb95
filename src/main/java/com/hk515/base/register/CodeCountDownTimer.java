/*
 * Drives the resend countdown on the registration page. Each tick shows the remaining time
 * followed by a resend prompt on the code button. When it finishes, it re-enables the phone field
 * and the button, and restores the button text, so a new code can be requested.
 */
package com.hk515.base.register;

import android.os.CountDownTimer;

import com.hk515.utils.AppUtils;

class CodeCountDownTimer extends CountDownTimer {
    @Override
    public void onTick(long millisUntilFinished) {
        handler.activity.getCodeButton.setText(AppUtils.formatDuration(millisUntilFinished) + "后重新发送");
    }

    @Override
    public void onFinish() {
        AppUtils.setEditTextEnabled(handler.activity, handler.activity.phoneEdit, true);
        handler.activity.getCodeButton.setClickable(true);
        handler.activity.getCodeButton.setText("获取验证码");
    }

    final RegisterHandler handler;

    CodeCountDownTimer(RegisterHandler handler, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.handler = handler;
    }
}
