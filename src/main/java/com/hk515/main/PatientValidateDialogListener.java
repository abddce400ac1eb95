/*
 * Implements both SimpleDialogCallback methods with empty bodies, so confirming or cancelling does
 * nothing here.
 */
package com.hk515.main;

import com.hk515.utils.AppConfig;

class PatientValidateDialogListener implements AppConfig.SimpleDialogCallback {

	final PatientValidateActivity activity;

	PatientValidateDialogListener(PatientValidateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {

	}

	@Override
	public void onCancel() {

	}
}
