/*
 * Tapping this view has the service charge screen run loadCharge with the free flag set to true.
 */
package com.hk515.main;

import android.view.View;

class EnableFreeServiceClickListener implements View.OnClickListener {

	final ServiceChargeActivity activity;

	EnableFreeServiceClickListener(ServiceChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadCharge(true);
	}
}
