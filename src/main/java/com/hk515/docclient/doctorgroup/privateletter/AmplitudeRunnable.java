/*
 * A self-rescheduling loop that refreshes the voice icon while a recorder exists.
 */
package com.hk515.docclient.doctorgroup.privateletter;

/**
 * 录音中每 100 毫秒按音量刷新图标
 */
class AmplitudeRunnable implements Runnable {
    private final PrivateLetterChatActivity activity;

    AmplitudeRunnable(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.recorder != null) {
            try {
                activity.updateVoiceIcon();
            } catch (Exception e) {
                // 录音器尚未开始时没有音量
            }
        }
        // It reposts itself whatever the recorder state, so it keeps running every 100 ms until
        // removed from uiHandler.
        activity.uiHandler.postDelayed(this, 100);
    }
}
