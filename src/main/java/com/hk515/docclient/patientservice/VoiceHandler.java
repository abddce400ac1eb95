/*
 * Handler on the main looper; the activity argument is not stored.
 */
package com.hk515.docclient.patientservice;

import android.os.Handler;
import android.os.Looper;

/**
 * 录音时在主线程定时刷新音量、计时
 */
class VoiceHandler extends Handler {
    VoiceHandler(PatientServiceChatActivity activity) {
        super(Looper.getMainLooper());
    }
}
