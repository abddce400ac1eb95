/*
 * Ends a recording and, if the file holds at least one second, sends it as a voice message from
 * the activity's executor. The recorder is stopped, released and cleared on the calling thread
 * before the length check. As a result, it is freed and voiceIdle is set even when the clip is
 * rejected.
 */
package com.hk515.docclient.patientservice;

import com.hk515.entity.XmppCommonChatMessage;
import com.hk515.utils.ToastUtils;
import com.hk515.xmpp.XmppMessageBuilder;

import java.io.File;

/**
 * 录音结束要发送：停止录音，在线程池里发送语音（Base64）
 */
class AutoSendRunnable implements Runnable {
    private final PatientServiceChatActivity activity;

    AutoSendRunnable(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Captured now so the executor task keeps this file even if voiceFile changes later.
        final File file = activity.voiceFile;
        if (activity.mediaRecorder != null) {
            try {
                activity.mediaRecorder.stop();
            } catch (RuntimeException e) {
                // 录音太短没有数据
            }
            activity.mediaRecorder.release();
            activity.mediaRecorder = null;
        }
        activity.voiceIdle = true;
        final int seconds = XmppMessageBuilder.voiceSeconds(file);
        if (file == null || !file.exists() || seconds < 1) {
            ToastUtils.showToast("录音时间太短");
            return;
        }
        activity.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (activity.currentUser == null) {
                    return;
                }
                try {
                    XmppCommonChatMessage message = SendTextTask.newMessage(activity, 2);
                    message.setFileDataLocalPath("file://" + file.getAbsolutePath());
                    message.setVoiceDuration(String.valueOf(seconds));
                    SendTextTask.deliver(activity, message, activity.encodeFileBase64(file));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
