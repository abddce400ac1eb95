/*
 * Opens patient details for the patient behind the shown registration, passed as the PatientId
 * extra. plusMarkInfo must already be loaded, or the getter call throws NullPointerException.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;

class OpenRegisteredPatientClickListener implements View.OnClickListener {

	final RegistrationDetailsActivity activity;
	
	OpenRegisteredPatientClickListener(RegistrationDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, PatientDetailsActivity.class);
		intent.putExtra("PatientId", activity.plusMarkInfo.getPatientUserId());
		activity.startActivity(intent);
	}
}
