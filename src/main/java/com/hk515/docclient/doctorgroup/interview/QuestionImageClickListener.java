/*
 * Tapping the attached image builds a fresh ImageButtonClickListener on each click, so changing
 * the picture behaves exactly like adding one.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

/**
 * 点加入的图片：换一张
 */
class QuestionImageClickListener implements View.OnClickListener {
    private final InterviewsQuestionActivity activity;

    QuestionImageClickListener(InterviewsQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new ImageButtonClickListener(activity).onClick(v);
    }
}
