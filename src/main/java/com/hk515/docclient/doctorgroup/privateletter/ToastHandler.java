/*
 * Worker threads send a message whose obj is the text, and any non-null obj is shown through
 * ToastUtils, via its toString, on the main looper.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hk515.utils.ToastUtils;

/**
 * 在主线程提示 msg.obj
 */
class ToastHandler extends Handler {
    private final PrivateLetterChatActivity activity;

    ToastHandler(PrivateLetterChatActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            ToastUtils.showToast(msg.obj.toString());
        }
    }
}
