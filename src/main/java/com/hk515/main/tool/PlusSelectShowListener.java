/*
 * Click handler that opens the time dialog. The dialog is built through showTimeDialog on first
 * use and reused after that.
 */
package com.hk515.main.tool;

import android.view.View;

class PlusSelectShowListener implements View.OnClickListener {

	final PlusSelectDateActivity activity;

	PlusSelectShowListener(PlusSelectDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (null == activity.timeDialog) {
			activity.showTimeDialog();
		}
		activity.timeDialog.show();
	}
}
