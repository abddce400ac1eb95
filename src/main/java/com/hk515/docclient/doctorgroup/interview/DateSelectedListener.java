/*
 * Calendar callback on the time screen: the picked day becomes selectedDate, which the confirm
 * button later formats, and its text shows in dateView.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

/**
 * 选了一天
 */
class DateSelectedListener implements CalendarPickerView.OnDateSelectedListener {
    private final PickTimeActivity activity;

    DateSelectedListener(PickTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSelected(Date date) {
        activity.selectedDate = date;
        activity.dateView.setText(activity.dateFormat.format(date));
    }

    /**
     * Unselecting a day keeps the last selectedDate.
     */
    @Override
    public void onDateUnselected(Date date) {
    }
}
