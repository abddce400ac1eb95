/*
 * On the main looper, posts a question that combines the detail screen's typed text with an
 * encoded image. The text is read and trimmed at delivery time, not when the message was sent.
 * msg.obj must be a String.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 图片编码好了（msg.obj 为 Base64）：与输入的文字一起发布
 */
class ImageDataHandler extends Handler {
    private final InterviewDetailActivity activity;

    ImageDataHandler(InterviewDetailActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.createQuestion(activity.publishEdit.getText().toString().trim(), (String) msg.obj);
    }
}
