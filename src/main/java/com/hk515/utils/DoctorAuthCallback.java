/*
 * Handles the result of the doctor-certification dialogs shown by AppUtils.checkDoctorAuth.
 * Confirming flag 0 opens DoctorAuthenticateActivity. For confirmed flags 0 and 1, and on any
 * dismissal, the calling activity finishes when needFinish was set.
 */
package com.hk515.utils;

import android.app.Activity;
import android.content.Intent;

import com.hk515.mine.personal_data.DoctorAuthenticateActivity;

final class DoctorAuthCallback implements DialogHelper.ChoiceCallback {
	final Activity activity;
	final boolean needFinish;
	DoctorAuthCallback(Activity activity,boolean needFinish){
		this.activity = activity;
		this.needFinish=needFinish;
	}
	@Override
	public void onConfirmed(int flag) {
		switch (flag)
		{
			case 0:
			{
				activity.startActivity(new Intent(activity,DoctorAuthenticateActivity.class));
				if(needFinish)
					activity.finish();
				break;
			}

			case 1:
			{
				if(needFinish)
					activity.finish();
				break;
			}
		}
	}

	@Override
	public void onDismissed(int flag) {
		if(needFinish){
			activity.finish();
		}
	}
}
