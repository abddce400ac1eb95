package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

import com.hk515.utils.ToastUtils;

/**
 * 发送提问：内容不能为空
 */
class SubmitClickListener implements View.OnClickListener {
    private final InterviewsQuestionActivity activity;

    SubmitClickListener(InterviewsQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.contentEdit.getText().toString().trim().length() == 0) {
            ToastUtils.showToast(activity.contentEdit.getHint().toString());
            return;
        }
        activity.submitQuestion();
    }
}
