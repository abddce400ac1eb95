/*
 * Host's reply button on a question row: it opens the reply popup for the question bound when the
 * listener was made.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

import com.hk515.entity.InterviewQuestionInfo;

/**
 * 主持人点「回复」：弹出回复框
 */
class AnswerClickListener implements View.OnClickListener {
    private final InterviewQuestionInfo info;

    AnswerClickListener(DetailListFragment.QuestionAdapter adapter, InterviewQuestionInfo info) {
        this.info = info;
    }

    /**
     * v's context must be the InterviewDetailActivity itself, or the cast throws.
     */
    @Override
    public void onClick(View v) {
        ((InterviewDetailActivity) v.getContext()).showReplyPopup(info);
    }
}
