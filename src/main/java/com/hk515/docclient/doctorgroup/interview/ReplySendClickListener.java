/*
 * Send button of the reply box, bound at construction to one EditText and the question being
 * answered. It passes the trimmed text and that question to createReply.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;
import android.widget.EditText;

import com.hk515.entity.InterviewQuestionInfo;
import com.hk515.utils.ToastUtils;

/**
 * 回复框的「发送」
 */
class ReplySendClickListener implements View.OnClickListener {
    private final InterviewDetailActivity activity;
    private final EditText edit;
    private final InterviewQuestionInfo question;

    ReplySendClickListener(InterviewDetailActivity activity, EditText edit, InterviewQuestionInfo question) {
        this.activity = activity;
        this.edit = edit;
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        String content = edit.getText().toString().trim();
        // Blank or whitespace-only text sends nothing and shows the field's hint as the prompt.
        if (content.length() == 0) {
            ToastUtils.showToast(edit.getHint().toString());
            return;
        }
        activity.createReply(question, content);
    }
}
