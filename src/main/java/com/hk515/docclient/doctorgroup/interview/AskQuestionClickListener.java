/*
 * Opens the question-asking screen for the interview shown, passing its id under
 * INTENT_KEY_INTERVIEW_ID.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.content.Intent;
import android.view.View;

/**
 * 「我要提问」：提问页
 */
class AskQuestionClickListener implements View.OnClickListener {
    private final InterviewDetailActivity activity;

    AskQuestionClickListener(InterviewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, InterviewsQuestionActivity.class);
        // interviewId is read at tap time, so it is the detail screen's current value.
        intent.putExtra("INTENT_KEY_INTERVIEW_ID", activity.interviewId);
        activity.startActivity(intent);
    }
}
