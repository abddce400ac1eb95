/*
 * Click handler that closes the time dialog without applying any choice; timeDialog must already
 * exist.
 */
package com.hk515.main.tool;

import android.view.View;

class PlusSelectDismissListener implements View.OnClickListener {

	final PlusSelectDateActivity activity;

	PlusSelectDismissListener(PlusSelectDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.timeDialog.dismiss();
	}
}
