/*
 * Forwards a click to the select-date activity's nextYear; the listener holds no state besides
 * that activity.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

/**
 * 日历翻到下一年
 */
class NextYearClickListener implements View.OnClickListener {
    private final InterviewsSelectDateActivity activity;

    NextYearClickListener(InterviewsSelectDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.nextYear();
    }
}
