/*
 * Handles the submit button for two screens. The create form is submitted only when its own
 * validation passes. The question screen is sent only when the trimmed content is non-empty;
 * otherwise the field's hint is shown as the prompt.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

import com.hk515.utils.ToastUtils;

/**
 * 提问页的「发送」（内容不能为空），发起页的「确定」（输入齐全才提交）
 */
class SubmitClickListener implements View.OnClickListener {
    /**
     * Exactly one of activity and create is non-null, depending on which constructor was used, and
     * onClick branches on create.
     */
    private final InterviewsQuestionActivity activity;
    private final CreateInterviewActivity create;

    SubmitClickListener(InterviewsQuestionActivity activity) {
        this.activity = activity;
        this.create = null;
    }

    SubmitClickListener(CreateInterviewActivity activity) {
        this.activity = null;
        this.create = activity;
    }

    @Override
    public void onClick(View v) {
        if (create != null) {
            if (create.validateInputs()) {
                create.submitInterview();
            }
            return;
        }
        // Trimming means input such as "   " counts as empty and is not sent.
        if (activity.contentEdit.getText().toString().trim().length() == 0) {
            ToastUtils.showToast(activity.contentEdit.getHint().toString());
            return;
        }
        activity.submitQuestion();
    }
}
