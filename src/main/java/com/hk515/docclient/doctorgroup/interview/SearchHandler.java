/*
 * Main-looper handler that, on any message, focuses the search box and asks the input method to
 * show the keyboard; the message's contents are not read.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

/**
 * 还没有结果时：搜索框获得焦点并弹出软键盘
 */
class SearchHandler extends Handler {
    private final InterviewSearchActivity activity;

    SearchHandler(InterviewSearchActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.searchEdit.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(activity.searchEdit, 0);
    }
}
