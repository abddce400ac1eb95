/*
 * Sends PatientApi.validatePatient for the request shown on the validation details screen, and the
 * reply is posted to activity.handler.
 */
package com.hk515.main;

import android.view.View;

import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.UserManager;

class AddValidatedPatientClickListener implements View.OnClickListener {

	final PatientValitateDetailsActivity activity;
	
	AddValidatedPatientClickListener(PatientValitateDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 体验账号
		if (AppUtils.checkExperience(activity)) {
			RequestHelper.showPopLoading(activity);
			// Sends the signed-in user's id and the validation record's id. Nothing is sent, and
			// no loading popup appears, when AppUtils.checkExperience returns false.
			PatientApi.validatePatient(activity, activity.handler, UserManager
					.getInstance().getUser().getId(), activity.validateInfo.getId());
		}
	}
}
