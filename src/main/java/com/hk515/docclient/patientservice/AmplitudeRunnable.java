/*
 * Reschedules itself every 100 ms on voiceHandler whether or not a recorder exists, and refreshes
 * the level only while mediaRecorder is set. The loop stops only when its callbacks are removed
 * from that handler.
 */
package com.hk515.docclient.patientservice;

/**
 * 录音中每 100 毫秒按音量刷新图标
 */
class AmplitudeRunnable implements Runnable {
    private final PatientServiceChatActivity activity;

    AmplitudeRunnable(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mediaRecorder != null) {
            try {
                activity.updateVoiceLevel();
            } catch (Exception e) {
                // 录音器尚未开始时没有音量
            }
        }
        activity.voiceHandler.postDelayed(this, 100);
    }
}
