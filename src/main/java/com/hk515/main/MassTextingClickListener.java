/*
 * Opens the mass-texting screen prefilled with every patient in the current group and sets
 * CANCEL_ADDPATIENT to true. Unlike the add-patient flow, it does not wait for a result.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;

import com.hk515.main.tool.MassTextingActivity;

import java.io.Serializable;

class MassTextingClickListener implements View.OnClickListener {

	final PatientGroupingDetailsActivity activity;

	MassTextingClickListener(PatientGroupingDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent toMassActivity = new  Intent(activity,MassTextingActivity.class);
		// The array is a snapshot, so patients added to the list after the tap are not included.
		toMassActivity.putExtra("MassPatients",(Serializable)activity.patients.toArray());
		toMassActivity.putExtra("CANCEL_ADDPATIENT", true);
		activity.startActivity(toMassActivity);
	}

}
