/*
 * Handles a tap on a calendar day by clearing selectedDate and showing the tapped day, formatted
 * with the activity's dateFormat, in the date label.
 */
package com.hk515.main.tool;

import com.hk515.view.Calendar.CalendarView;

import java.util.Date;

class CalendarSelectListener implements CalendarView.OnCalendarClickListener {


    final PlusSelectDateActivity activity;

    CalendarSelectListener(PlusSelectDateActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCalendarClick(Date startDate, Date endDate, Date clickedDate) {
        activity.selectedDate = "";
        // startDate and endDate are ignored; only the clicked day is used.
        String arriveTime = activity.dateFormat.format(clickedDate);
        activity.selectDateText.setText(arriveTime);
    }
}
