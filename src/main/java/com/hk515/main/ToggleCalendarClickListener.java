package com.hk515.main;

import android.view.View;

class ToggleCalendarClickListener implements View.OnClickListener {
	final MyscheduleActivity activity;

	ToggleCalendarClickListener(MyscheduleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Switches the calendar between week and month; no activity state changes here.
		activity.calendarView.toggleView();
	}
}
