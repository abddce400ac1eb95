/*
 * Passes a tapped week-view date to the schedule activity's selectDate, as a string formatted with
 * its dateFormat.
 */
package com.hk515.main;

import com.hk515.view.Calendar.WeekView;

import java.util.Date;

class WeekViewDateSelectListener implements WeekView.OnWeekClickListener {

	final MyscheduleActivity activity;

	WeekViewDateSelectListener(MyscheduleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(Date date) {
		activity.selectDate(activity.dateFormat.format(date));
	}
}
