/*
 * Main-looper handler that, when a message arrives, focuses the EditText carried in msg.obj and
 * asks the input method to show the keyboard for it.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 回复框弹出后：输入框（msg.obj）获得焦点并弹出软键盘
 */
class ReplyInputHandler extends Handler {
    private final InterviewDetailActivity activity;

    ReplyInputHandler(InterviewDetailActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The sender must put an EditText in obj; any other object fails this cast.
        EditText edit = (EditText) msg.obj;
        edit.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edit, 0);
    }
}
