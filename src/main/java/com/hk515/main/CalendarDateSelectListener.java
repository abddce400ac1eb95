/*
 * Forwards a calendar tap to the schedule activity: it formats the callback's third argument,
 * nextEndDate, with the activity's dateFormat and passes the result to selectDate.
 */
package com.hk515.main;

import com.hk515.view.Calendar.CalendarView;

import java.util.Date;

class CalendarDateSelectListener implements CalendarView.OnCalendarClickListener {

	final MyscheduleActivity activity;

	CalendarDateSelectListener(MyscheduleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCalendarClick(Date previousEndDate, Date date, Date nextEndDate) {
		activity.selectDate(activity.dateFormat.format(nextEndDate));
	}
}
