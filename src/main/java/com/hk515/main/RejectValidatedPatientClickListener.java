/*
 * Sends PatientApi.validateCircleMessage for the record shown on the validation details screen,
 * keyed by its doctor validate message id, with the reply posted to activity.handler.
 */
package com.hk515.main;

import android.view.View;

import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;

class RejectValidatedPatientClickListener implements View.OnClickListener {

	final PatientValitateDetailsActivity activity;
	
	RejectValidatedPatientClickListener(PatientValitateDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 体验账号
		if (AppUtils.checkExperience(activity)) {
			// When AppUtils.checkExperience returns false, there is no loading popup and no
			// request.
			RequestHelper.showPopLoading(activity);
			PatientApi.validateCircleMessage(activity, activity.handler, activity.validateInfo.getDoctorValidateMessageId());
		}
	}	
}
