/*
 * Shows the soft keyboard for the question's content field. The handler runs on the main looper,
 * so focusing the field and calling showSoftInput happen on the UI thread whatever thread posts
 * the message. The message's what and obj are ignored.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

/**
 * 进入提问页后弹出软键盘
 */
class DelayHandler extends Handler {
    private final InterviewsQuestionActivity activity;

    DelayHandler(InterviewsQuestionActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.contentEdit.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(activity.contentEdit, 0);
    }
}
