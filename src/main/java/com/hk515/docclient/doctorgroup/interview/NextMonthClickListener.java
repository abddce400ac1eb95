/*
 * Forwards a click to the select-date activity's nextMonth; the listener holds no state besides
 * that activity.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

/**
 * 日历翻到下个月
 */
class NextMonthClickListener implements View.OnClickListener {
    private final InterviewsSelectDateActivity activity;

    NextMonthClickListener(InterviewsSelectDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.nextMonth();
    }
}
