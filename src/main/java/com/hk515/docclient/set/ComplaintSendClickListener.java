/*
 * Trims the typed complaint and passes it to submitComplaint. Text that is empty or only
 * whitespace shows a toast, and nothing is sent.
 */
package com.hk515.docclient.set;

import android.view.View;

import com.hk515.utils.ToastUtils;

/**
 * "发送": sends the typed complaint.
 */
class ComplaintSendClickListener implements View.OnClickListener {
    private final ComplaintActivity activity;

    ComplaintSendClickListener(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = activity.contentEdit.getText().toString().trim();
        if (content.length() == 0) {
            ToastUtils.showToast("请输入内容");
            return;
        }
        activity.submitComplaint(content);
    }
}
