/*
 * Routes a tap on the previous-year button to the activity's previousYear.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

/**
 * 日历翻到上一年
 */
class PrevYearClickListener implements View.OnClickListener {
    private final InterviewsSelectDateActivity activity;

    PrevYearClickListener(InterviewsSelectDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The listener holds no state of its own; the activity does the turning.
        activity.previousYear();
    }
}
