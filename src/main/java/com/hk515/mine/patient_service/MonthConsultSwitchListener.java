package com.hk515.mine.patient_service;

import android.widget.CompoundButton;

/**
 * Saves the monthly switch when the user flips it; a flip back made by MonthConsultHandler after a
 * failed save only resets checkedState.
 */
class MonthConsultSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final MonthConsultAcitivity activity;

	MonthConsultSwitchListener(MonthConsultAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (activity.checkedState) {
			activity.saveSettings();
		} else {
			activity.checkedState = true;
		}
	}
}
