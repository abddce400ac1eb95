package com.hk515.main;

import android.view.View;

class ClearCacheClickListener implements View.OnClickListener {
	final MyscheduleActivity activity;

	ClearCacheClickListener(MyscheduleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only asks the calendar view to refresh; no activity state changes here.
		activity.calendarView.refresh();
	}
}
