/*
 * Runnable that, when run, shows the soft keyboard for the activity's editText field.
 */
package com.hk515.main.patient_chat;

import com.hk515.utils.AppUtils;

class BaseQuickResponseInitRunnable implements Runnable {
	final BaseQuickResponseOperationActivity activity;

	BaseQuickResponseInitRunnable(BaseQuickResponseOperationActivity act) {
		this.activity = act;
	}

	@Override
	public void run() {
		AppUtils.showSoftInput(activity, activity.editText.editText);
	}
}
