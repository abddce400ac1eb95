/*
 * Shows msg.obj as the recording tip on the main thread. Messages with no object, or sent before
 * the tip view exists, are ignored.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 录音提示文字
 */
class TipHandler extends Handler {
    private final PrivateLetterChatActivity activity;

    TipHandler(PrivateLetterChatActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.recordTipText != null && msg.obj != null) {
            activity.recordTipText.setText(msg.obj.toString());
        }
    }
}
