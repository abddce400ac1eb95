/*
 * Highlights the third date tab and moves the time wheel to index 18, storing the same index in
 * lastDay so the wheel and the selection agree.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.utils.DialogHelper;

class NightTabClickListener implements View.OnClickListener {

	final PlusSelectDateActivity activity;

	NightTabClickListener(PlusSelectDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogHelper.highlightDateTab(activity, activity.amView, activity.pmView,
				activity.nightView, 3);
		activity.timeWheel.setSeletion(18);
		activity.lastDay = 18;
	}
}
