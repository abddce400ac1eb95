/*
 * Handler for DoctorAuthenticateActivity whose handleMessage is empty, so every message posted to
 * it is dropped.
 */
package com.hk515.mine.personal_data;

import android.os.Handler;
import android.os.Message;

class DoctorAuthenticateHandler extends Handler {

	final DoctorAuthenticateActivity activity;

	DoctorAuthenticateHandler(DoctorAuthenticateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
