/*
 * Shows msg.obj's text as a toast on the main looper, so other threads can report network problems
 * by posting a message. Messages without obj show nothing.
 */
package com.hk515.docclient.patientservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hk515.utils.ToastUtils;

/**
 * 在主线程提示网络问题（msg.obj）
 */
class NetworkHandler extends Handler {
    NetworkHandler(PatientServiceChatActivity activity) {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            ToastUtils.showToast(msg.obj.toString());
        }
    }
}
