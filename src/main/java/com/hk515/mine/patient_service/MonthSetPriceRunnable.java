package com.hk515.mine.patient_service;

import com.hk515.utils.AppUtils;

/**
 * Opens the keyboard on the price field once the screen is shown.
 */
class MonthSetPriceRunnable implements Runnable {
	final MonthSetPriceActivity activity;

	MonthSetPriceRunnable(MonthSetPriceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppUtils.showSoftInput(activity, activity.inputEdit);
	}
}
