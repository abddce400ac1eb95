/*
 * Posts the slide-up-to-cancel tip to activity.tipHandler, so it can run on any thread; each run
 * builds a new Message.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.os.Message;

/**
 * 录音开始时的提示
 */
class TipRunnable implements Runnable {
    private final PrivateLetterChatActivity activity;

    TipRunnable(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.obj = "手指上滑，取消发送";
        activity.tipHandler.sendMessage(msg);
    }
}
