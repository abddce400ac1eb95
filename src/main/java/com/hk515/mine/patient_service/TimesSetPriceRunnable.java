package com.hk515.mine.patient_service;

import com.hk515.utils.AppUtils;

/**
 * Opens the keyboard on the price field once the screen is shown.
 */
class TimesSetPriceRunnable implements Runnable {
	final TimesSetPriceActivity activity;

	TimesSetPriceRunnable(TimesSetPriceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppUtils.showSoftInput(activity, activity.inputEdit);
	}
}
