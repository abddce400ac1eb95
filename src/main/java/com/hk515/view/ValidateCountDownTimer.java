/*
 * Countdown that shows the remaining time and a retry hint on the button at each tick. When it
 * finishes, it restores the get-code label and re-enables the button that the click handler
 * disabled.
 */
package com.hk515.view;

import android.os.CountDownTimer;

import com.hk515.utils.AppUtils;

class ValidateCountDownTimer extends CountDownTimer {

    final ValidateButton button;

    ValidateCountDownTimer(ValidateButton button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long remainTime) {
        button.setText(AppUtils.formatDuration(remainTime) + "后重新获取");
    }

    @Override
    public void onFinish() {
        button.setText("获取验证码");
        button.setEnabled(true);
    }

}
