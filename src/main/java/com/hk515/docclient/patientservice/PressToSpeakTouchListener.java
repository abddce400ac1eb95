/*
 * Runs press-to-talk recording from touch events on the speak button. Down starts a recording,
 * move tracks whether the finger has slid far enough up to cancel, and up or cancel ends it. The
 * recording is sent only on a normal lift that was not cancelled. Per-recording state lives on the
 * activity: recordCancelled, recordSeconds and touchDownY.
 */
package com.hk515.docclient.patientservice;

import android.view.MotionEvent;
import android.view.View;

import com.hk515.utils.ToastUtils;

/**
 * 按住说话：按下开始录音，上滑松开取消，松开发送
 */
class PressToSpeakTouchListener implements View.OnTouchListener {
    private final PatientServiceChatActivity activity;

    PressToSpeakTouchListener(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!activity.canSend) {
                    ToastUtils.showToast(activity.sendBlockedReason);
                    return true;
                }
                // While a recording is still in progress (voiceIdle false), a new press does
                // nothing.
                if (!activity.voiceIdle) {
                    return true;
                }
                // Resets the per-recording state before starting, so a cancel from the previous
                // press cannot carry over.
                activity.recordCancelled = false;
                activity.recordSeconds = 0;
                activity.touchDownY = event.getY();
                activity.btnPressToSpeak.setText("松开 结束");
                activity.showVoiceDialog();
                activity.startVoiceRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                // Recomputed on every move, so sliding back down undoes a cancel. Down at y 500
                // and move to 380 gives 120, which is over 100, so it cancels; moving back to 450
                // gives 50 and clears it.
                activity.recordCancelled = activity.touchDownY - event.getY() > 100;
                if (activity.voiceTipView != null) {
                    activity.voiceTipView.setText(activity.recordCancelled ? "松开手指，取消发送" : "手指上滑，取消发送");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (activity.voiceTipView != null) {
                    // ACTION_CANCEL always discards the recording, even if the finger never slid
                    // up.
                    activity.stopVoiceRecord(!activity.recordCancelled && event.getAction() == MotionEvent.ACTION_UP);
                }
                break;
        }
        // Every event is consumed, so the button keeps getting the rest of the gesture.
        return true;
    }
}
