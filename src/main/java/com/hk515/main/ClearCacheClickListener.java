package com.hk515.main;

import android.view.View;

class ClearCacheClickListener implements View.OnClickListener {
	final MyscheduleActivity activity;

	ClearCacheClickListener(MyscheduleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Switches the calendar between week and month; no activity state changes here.
		activity.calendarView.toggleView();
	}
}
