/*
 * Runs push-to-talk on the chat activity. Down starts recording and the voice dialog, move checks
 * for an upward slide that cancels, and up or cancel finishes the recording, sending it only on a
 * release without that slide.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.MotionEvent;
import android.view.View;

import com.hk515.utils.ToastUtils;

/**
 * 按住说话：按下开始录音，上滑松开取消，松开发送
 */
class PressToTalkTouchListener implements View.OnTouchListener {
    private final PrivateLetterChatActivity activity;
    /**
     * Reset on each press so an earlier cancel does not carry over.
     */
    private boolean cancel;

    PressToTalkTouchListener(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!activity.canSend) {
                    ToastUtils.showToast(activity.networkErrorMessage);
                    return true;
                }
                if (!activity.isPressEnabled) {
                    return true;
                }
                cancel = false;
                activity.touchStartY = event.getY();
                activity.pressToTalkButton.setText("松开 结束");
                activity.showVoiceDialog();
                activity.startRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                // Cancelling needs the finger more than 100 pixels above its start. For example,
                // down at y 500 and now at 390 gives 110, so releasing cancels; sliding back down
                // clears the flag.
                cancel = activity.touchStartY - event.getY() > 100;
                if (activity.recordTipText != null) {
                    activity.recordTipText.setText(cancel ? "松开手指，取消发送" : "手指上滑，取消发送");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (activity.recordTipText != null || activity.recorder != null) {
                    activity.finishRecording(!cancel && event.getAction() == MotionEvent.ACTION_UP);
                }
                break;
        }
        return true;
    }
}
