/*
 * Logout confirmation callback: confirming logs the user off, finishes all activities and opens
 * the login screen, while dismissing leaves everything as it was.
 */
package com.hk515.mine.set;

import android.content.Intent;

import com.hk515.base.MApplication;
import com.hk515.base.login.LoginActivity;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.UserManager;

class LogoutCallback implements DialogHelper.ChoiceCallback {
	private final SettingActivity activity;
	
	LogoutCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirmed(int requestCode) {
		// Logging off first means the login screen starts with no signed-in user.
		UserManager.getInstance().logoff();
		MApplication.finishAllActivities();
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	@Override
	public void onDismissed(int requestCode) {}
	
}
