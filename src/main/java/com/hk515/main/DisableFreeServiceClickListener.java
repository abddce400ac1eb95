/*
 * Tapping this view has the service charge screen run loadCharge with the free flag set to false.
 */
package com.hk515.main;

import android.view.View;

class DisableFreeServiceClickListener implements View.OnClickListener {

	final ServiceChargeActivity activity;

	DisableFreeServiceClickListener(ServiceChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadCharge(false);
	}

}
