/*
 * Finishes a push-to-talk recording. It stops and releases the recorder, frees the press button,
 * and checks the file and its length. It then queues a second task on the executor that builds the
 * voice message and sends it Base64-encoded through SendTextRunnable.deliver.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import com.hk515.entity.XmppCommonChatMessage;
import com.hk515.utils.ToastUtils;
import com.hk515.xmpp.XmppMessageBuilder;

import java.io.File;

/**
 * 松开「按住说话」：停止录音，在线程池里发送语音（Base64）
 */
class SendVoiceRunnable implements Runnable {
    private final PrivateLetterChatActivity activity;

    SendVoiceRunnable(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final File file = activity.recordFile;
        if (activity.recorder != null) {
            try {
                activity.recorder.stop();
            } catch (RuntimeException e) {
                // 录音太短没有数据
            }
            activity.recorder.release();
            // Nulled so later recorder checks see that recording has ended.
            activity.recorder = null;
        }
        // Re-enabled before the length check, so a too-short recording still frees the button.
        activity.isPressEnabled = true;
        final int seconds = XmppMessageBuilder.voiceSeconds(file);
        // A missing file or a length under one second, e.g. 0, only shows a toast.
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
                    XmppCommonChatMessage message = SendTextRunnable.newMessage(activity, 2);
                    message.setFileDataLocalPath("file://" + file.getAbsolutePath());
                    message.setVoiceDuration(String.valueOf(seconds));
                    SendTextRunnable.deliver(activity, message, activity.encodeFileToBase64(file));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
