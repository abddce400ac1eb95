/*
 * Empties the group-name input on the grouping details screen when this control is tapped.
 */
package com.hk515.main;

import android.view.View;

class ClearGroupNameClickListener implements View.OnClickListener {

	final PatientGroupingDetailsActivity activity;

	ClearGroupNameClickListener(PatientGroupingDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.nameEdit.setText("");
	}
	
}
