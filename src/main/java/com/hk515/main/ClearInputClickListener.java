/*
 * Clears the add-patient screen's search input by setting its text to an empty string.
 */
package com.hk515.main;

import android.view.View;

class ClearInputClickListener implements View.OnClickListener {

	final AddPatientActivity activity;

	ClearInputClickListener(AddPatientActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchInput.setText("");
	}
}
