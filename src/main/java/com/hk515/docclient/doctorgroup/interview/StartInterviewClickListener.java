/*
 * Opens CreateInterviewActivity from the interview list with a plain Intent carrying no extras,
 * leaving the list beneath it on the back stack.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.content.Intent;
import android.view.View;

/**
 * 「发起微访谈」
 */
class StartInterviewClickListener implements View.OnClickListener {
    private final InterviewListActivity activity;

    StartInterviewClickListener(InterviewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, CreateInterviewActivity.class));
    }
}
