/*
 * A main-looper handler with no handleMessage override, so only Runnables posted to it do
 * anything.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.os.Handler;
import android.os.Looper;

/**
 * 录音时在主线程定时刷新提示和音量
 */
class UiHandler extends Handler {
    UiHandler(PrivateLetterChatActivity activity) {
        super(Looper.getMainLooper());
    }
}
