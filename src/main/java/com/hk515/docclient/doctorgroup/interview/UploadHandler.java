/*
 * Shows the encoded image on the question screen when it receives any message.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * 图片已编码：显示它，隐藏加号
 */
class UploadHandler extends Handler {
    private final InterviewsQuestionActivity activity;

    UploadHandler(InterviewsQuestionActivity activity) {
        // Binding to the main looper lets another thread send the message while view updates still
        // run on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The message content is ignored; any message shows activity.image.
        activity.questionImage.setImageBitmap(activity.image);
        activity.frameLayout.setVisibility(View.VISIBLE);
    }
}
