/*
 * Sends the text in the host activity's publish box as a new question, passing an empty string as
 * the second argument.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

import com.hk515.utils.ToastUtils;

/**
 * 主持人发布文字
 */
class PublishSendClickListener implements View.OnClickListener {
    private final InterviewDetailActivity activity;

    PublishSendClickListener(InterviewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = activity.publishEdit.getText().toString().trim();
        // Whitespace-only input counts as empty. The box's own hint is shown as the toast, so the
        // prompt matches the field.
        if (content.length() == 0) {
            ToastUtils.showToast(activity.publishEdit.getHint().toString());
            return;
        }
        activity.createQuestion(content, "");
    }
}
