/*
 * Routes a tap on the previous-month button to the activity's previousMonth.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

/**
 * 日历翻到上个月
 */
class PrevMonthClickListener implements View.OnClickListener {
    private final InterviewsSelectDateActivity activity;

    PrevMonthClickListener(InterviewsSelectDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The listener holds no state of its own; the activity does the turning.
        activity.previousMonth();
    }
}
