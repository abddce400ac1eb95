package com.hk515.mine.patient_service;

import android.widget.CompoundButton;

/**
 * Saves the per-consultation switch when the user flips it; a flip back made by
 * TimesConsultHandler after a failed save only resets checkedState.
 */
class TimesConsultSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final TimesConsultActivity activity;

	TimesConsultSwitchListener(TimesConsultActivity activity) {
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
