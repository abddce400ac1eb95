/*
 * On confirm, wraps the long-pressed patient in a one-element list and sends it to
 * addOrDeletePatientsInGroup for the current group, with 0 as the last argument.
 * SaveGroupNameClickListener calls the same API with 1.
 */
package com.hk515.main;

import com.hk515.entity.PatientInfo;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

import java.util.ArrayList;
import java.util.List;

class RemoveGroupPatientConfirmListener implements DialogHelper.ChoiceCallback {

	final PatientLongClickListener parent;
	final PatientInfo patient;

	RemoveGroupPatientConfirmListener(PatientLongClickListener parent,
			PatientInfo patient) {
		this.parent = parent;
		this.patient = patient;
	}

	@Override
	public void onConfirmed(int confirmType) {
		RequestHelper.showPopLoading(parent.activity);
		// The patient was captured when the long press happened, so confirming later still acts on
		// that row.
		List<PatientInfo> patients = new ArrayList<PatientInfo>();
		patients.add(patient);
		PatientApi.addOrDeletePatientsInGroup(parent.activity,
				parent.activity.handler, patients
						, parent.activity.groupInfo.getGroupId(), 0);
	}

	@Override
	public void onDismissed(int confirmType) {
	}
}
