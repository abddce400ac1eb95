/*
 * Drives the captcha button label during the resend cooldown. Each tick writes the remaining time
 * plus a resend suffix, and the finish callback restores the original label and makes the button
 * clickable again.
 */
package com.hk515.base.find_password;

import android.os.CountDownTimer;

import com.hk515.utils.AppUtils;

class CaptchaCountDownTimer extends CountDownTimer
{
    final FirstActivityHandler owner;
    
    CaptchaCountDownTimer(FirstActivityHandler owner, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }
    
    @Override
    public void onTick(long millisUntilFinished)
    {
        owner.activity.validateCodeText.setText(AppUtils.formatDuration(millisUntilFinished) + "后重新发送");
    }
    
    @Override
    public void onFinish()
    {
        owner.activity.validateCodeText.setText("获取验证码");
        // Restoring clickability is what allows a new code to be requested; the clear-icon handler
        // in FindPasswordFirstActivity also calls onFinish directly for the same reset.
        owner.activity.validateCodeText.setClickable(true);
    }
}
