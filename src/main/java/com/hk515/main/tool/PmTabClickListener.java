/*
 * Highlights the second date tab and moves the time wheel to index 8, storing the same index in
 * lastDay so confirming picks that slot.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.utils.DialogHelper;

class PmTabClickListener implements View.OnClickListener {

	final PlusSelectDateActivity activity;

	PmTabClickListener(PlusSelectDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogHelper.highlightDateTab(activity, activity.amView, activity.pmView,
				activity.nightView, 2);
		activity.timeWheel.setSeletion(8);
		activity.lastDay = 8;
	}
}
