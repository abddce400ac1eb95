/*
 * Asks the user to confirm deleting the current group; only DeleteGroupConfirmListener sends the
 * deletion, and only once the dialog is confirmed.
 */
package com.hk515.main;

import android.view.View;

import com.hk515.utils.DialogHelper;

class DeleteGroupClickListener implements View.OnClickListener {

	final PatientGroupingDetailsActivity activity;

	DeleteGroupClickListener(PatientGroupingDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogHelper.showCancelConfirm(activity, 0, "是否确定删除此分组?",
				new DeleteGroupConfirmListener(this));
	}
}
