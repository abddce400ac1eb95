/*
 * On confirmation, shows a loading popup and calls PatientApi.deletePatient with the patient's id
 * and the activity's handler, which receives the result; dismissing does nothing.
 */
package com.hk515.main;

import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

class DeletePatientConfirmCallback implements DialogHelper.ChoiceCallback {

	final DeletePatientClickListener parent;

	DeletePatientConfirmCallback(DeletePatientClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onConfirmed(int statusCode) {
			RequestHelper.showPopLoading(parent.activity);
			PatientApi.deletePatient(parent.activity, parent.activity.handler, parent.activity.patientInfo.getId());
	}

	@Override
	public void onDismissed(int statusCode) {

	}
}
