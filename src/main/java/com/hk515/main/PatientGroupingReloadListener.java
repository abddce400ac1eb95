/*
 * Dialog callback that calls activity.setEditMode(flag, flag) whether the dialog is confirmed or
 * dismissed, so either choice ends in the same mode.
 */
package com.hk515.main;

import com.hk515.utils.DialogHelper;

class PatientGroupingReloadListener implements DialogHelper.ChoiceCallback {

	final PatientGroupingDetailsActivity activity;
	final boolean flag;

	PatientGroupingReloadListener(PatientGroupingDetailsActivity activity,
			boolean flag) {
		this.activity = activity;
		this.flag = flag;
	}

	@Override
	public void onConfirmed(int confirmType) {
		activity.setEditMode(flag, flag);
	}

	@Override
	public void onDismissed(int confirmType) {
		activity.setEditMode(flag, flag);
	}
}
