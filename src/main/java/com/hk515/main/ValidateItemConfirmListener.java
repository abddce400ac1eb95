/*
 * On confirm from the validation list, records the chosen request as activity.selectedInfo and
 * sends validateCircleMessage for it. PatientValidateHandler later removes that same item when the
 * reply arrives.
 */
package com.hk515.main;

import com.hk515.entity.ValidateInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

class ValidateItemConfirmListener implements DialogHelper.ChoiceCallback {

	final PatientValidateActivity activity;
	final ValidateInfo info;
	
	ValidateItemConfirmListener(PatientValidateActivity activity, ValidateInfo info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onConfirmed(int confirmType) {
		// 体验账号
		if (AppUtils.checkExperience(activity)) {
			RequestHelper.showPopLoading(activity);
			// Set before the request, so the reply handler knows which row to drop. It is never
			// set when checkExperience returns false.
			activity.selectedInfo = info;
			PatientApi.validateCircleMessage(activity, activity.handler, info.getDoctorValidateMessageId());
		}
	}

	@Override
	public void onDismissed(int confirmType) {
	}
}
