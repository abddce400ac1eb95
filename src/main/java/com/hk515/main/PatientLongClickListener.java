/*
 * A long press on a patient row asks to confirm removing that patient from the current group,
 * naming both the patient and the group. RemoveGroupPatientConfirmListener sends the removal.
 */
package com.hk515.main;

import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.PatientInfo;
import com.hk515.utils.DialogHelper;

class PatientLongClickListener implements AdapterView.OnItemLongClickListener {

	final PatientGroupingDetailsActivity activity;

	PatientLongClickListener(PatientGroupingDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		PatientInfo patientInfo = (PatientInfo) parent.getAdapter().getItem(
				position);
		
		DialogHelper.showCancelConfirm(activity, 0, 
				patientInfo.getName() + "移出" +
				activity.groupInfo.getGroupingname(),
				new RemoveGroupPatientConfirmListener(this, patientInfo));
		// Returning true consumes the long press, so the ordinary item click does not also fire.
		return true;
	}
}
