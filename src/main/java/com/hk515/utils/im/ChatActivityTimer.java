/*
 * Drives the recording countdown for a chat activity: each tick refreshes its volume icon, and
 * when time runs out it finishes recording with both flags true.
 */
package com.hk515.utils.im;

import android.os.CountDownTimer;

/**
 * 录音倒计时
 */
class ChatActivityTimer extends CountDownTimer {

    final BaseChatActivity activity;

    ChatActivityTimer(BaseChatActivity activity, long startTime, long interval) {
        super(startTime, interval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.updateVolumeIcon();
    }

    @Override
    public void onFinish() {
        //录音时间结束
        activity.finishRecording(true, true);
    }
}
