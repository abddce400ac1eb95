/*
 * Reposts itself on voiceHandler every 1000 ms and shares recordSeconds with the activity. The
 * loop ends when the count reaches 60 and stopVoiceRecord(true) is called instead of a repost.
 */
package com.hk515.docclient.patientservice;

/**
 * 录音计时：每秒加一，提示剩余时间，满 60 秒自动结束并发送
 */
class TimerRunnable implements Runnable {
    private final PatientServiceChatActivity activity;

    TimerRunnable(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With no tip view, the count restarts at 0.
        if (activity.voiceTipView == null) {
            activity.recordSeconds = 0;
        }
        if (activity.recordSeconds >= 60) {
            activity.stopVoiceRecord(true);
            return;
        }
        if (activity.voiceTipView != null) {
            // From second 50 onward the tip counts down; for example, at 52 it shows 8 seconds
            // left.
            activity.voiceTipView.setText(activity.recordSeconds >= 50 ? "还可以说" + (60 - activity.recordSeconds) + "秒"
                    : "手指上滑，取消发送");
        }
        activity.recordSeconds++;
        activity.voiceHandler.postDelayed(this, 1000);
    }
}
