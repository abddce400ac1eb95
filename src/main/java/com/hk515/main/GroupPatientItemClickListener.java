/*
 * Handles taps on a patient row in the group details list in one of two modes. In read-only mode
 * it opens that patient's details; otherwise it toggles the row's checked flag and redraws the
 * list.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.PatientInfo;

class GroupPatientItemClickListener implements AdapterView.OnItemClickListener {
	final PatientGroupingDetailsActivity activity;
	GroupPatientItemClickListener(PatientGroupingDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {

		if (activity.readOnly) {
			Intent toDetails = new Intent(activity,
					PatientDetailsActivity.class);
			// The PatientInfo itself goes in as the extra, not an id.
			toDetails.putExtra("PatientInfo",
					(PatientInfo) adapter.getAdapter().getItem(pos));
			activity.startActivity(toDetails);
		} else {
			PatientInfo info = (PatientInfo) adapter.getAdapter().getItem(pos);
			info.setIsChecked(!info.isChecked());
			// The checked flag lives on the PatientInfo object, so the adapter must be told the
			// data changed before the row shows the new state.
			activity.adapter.notifyDataSetChanged();
		}
	}

}
