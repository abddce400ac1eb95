/*
 * Opens AddPatientActivity from the group details screen, passing the group's current patients and
 * a grouping-mode flag, and waits for a result.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

class AddGroupPatientClickListener implements View.OnClickListener {

	final PatientGroupingDetailsActivity activity;

	AddGroupPatientClickListener(PatientGroupingDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent toAddPatient = new Intent(activity, AddPatientActivity.class);
		// toArray yields an Object[] snapshot; arrays implement Serializable, so this call uses
		// the putExtra(String, Serializable) overload.
		toAddPatient.putExtra("GroupList",
				(Serializable) activity.patients.toArray());
		toAddPatient.putExtra("IS_GROUPING_ADD_PATIENT", true);
		// The reply comes back to the activity's onActivityResult with request code 100.
		activity.startActivityForResult(toAddPatient, 100);
	}

}
