/*
 * Logs a click track and opens TodayRegistrationActivity for the schedule's selected date. The
 * day's appointment status is added as Register_Data only when todayInfo is loaded.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;

class TodayRegistrationClickListener implements View.OnClickListener {

	final MyscheduleActivity activity;

	TodayRegistrationClickListener(MyscheduleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "本日挂号情况", activity.getPageName(), "我的日程"));
		Intent intent = new Intent(activity, TodayRegistrationActivity.class);
		intent.putExtra("QueryDate", activity.selectedDate);
		// Without todayInfo, this extra is omitted and the next screen receives only QueryDate.
		if(activity.todayInfo != null)
			intent.putExtra("Register_Data", activity.todayInfo.getAppointmentStatus());
		activity.startActivity(intent);
	}
}
