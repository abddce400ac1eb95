/*
 * Tapping the title opens the introduction screen for the interview shown, passing its id.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.content.Intent;
import android.view.View;

/**
 * 点标题：微访谈介绍
 */
class TitleClickListener implements View.OnClickListener {
    private final InterviewDetailActivity activity;

    TitleClickListener(InterviewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, InterviewsIntroduceActivity.class);
        intent.putExtra("INTENT_KEY_INTERVIEW_ID", activity.interviewId);
        // Started without asking for a result, so nothing here runs when the introduction closes.
        activity.startActivity(intent);
    }
}
