package com.hk515.main;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Captures the calendar view's current drawing into headerBitmap and slides it out to the left,
 * moving the calendar on to the next week or month.
 */
class NextPeriodClickListener implements View.OnClickListener {

	final MyscheduleActivity activity;

	NextPeriodClickListener(MyscheduleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.headerBitmap = null;
		// The drawing cache is enabled only for this capture and destroyed right after
		// headerBitmap is taken from it.
		activity.calendarView.setDrawingCacheEnabled(true);
		activity.headerBitmap = Bitmap.createBitmap(activity.calendarView.getDrawingCache());
		activity.calendarView.destroyDrawingCache();

		activity.calendarView.onSwipeLeft(activity.headerBitmap);
	}
}
