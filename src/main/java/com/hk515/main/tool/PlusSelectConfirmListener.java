/*
 * Confirm button of the time dialog. It writes the chosen date and the time slot at lastDay into
 * the screen's labels, records the matching period, marks a selection as made and closes the
 * dialog.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

class PlusSelectConfirmListener implements View.OnClickListener {

	final PlusSelectDateActivity activity;

	PlusSelectConfirmListener(PlusSelectDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A lastDay of -1 means no slot was picked, so a toast asks for one and the dialog stays
		// open.
		if (activity.lastDay > -1) {
			// An empty selectedDate keeps the date text already shown.
			if (!StringUtils.isEmpty(activity.selectedDate)) {
				activity.selectDateText.setText(activity.selectedDate);
			}
			activity.selectTimeText.setText(activity.timeSlots.get(activity.lastDay));
			activity.lastPeriod = activity.getTimeSlot(activity.lastDay);
			activity.isSelecting = true;

			activity.timeDialog.dismiss();
		} else {
			ToastUtils.showToast("请选择一个时间");
		}
	}
}
