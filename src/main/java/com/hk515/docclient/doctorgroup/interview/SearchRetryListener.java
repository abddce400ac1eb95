/*
 * Runs the interview search again when its retry control is tapped.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

/**
 * 重新搜索
 */
class SearchRetryListener implements View.OnClickListener {
    private final InterviewSearchActivity activity;

    SearchRetryListener(InterviewSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes false to requestSearch; the activity decides what that flag selects.
        activity.requestSearch(false);
    }
}
