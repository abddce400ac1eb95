/*
 * On confirm, requests a status update for the registration on the details screen, keyed by
 * plusMarkInfo's apply-registration number id, with the reply posted to the activity's handler;
 * dismissing does nothing.
 */
package com.hk515.main;

import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

class DeleteRegistrationConfirmListener implements DialogHelper.ChoiceCallback {

	final DeleteRegistrationClickListener parent;
	
	DeleteRegistrationConfirmListener(DeleteRegistrationClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onConfirmed(int confirmType) {
		// When AppUtils.checkExperience returns false, this skips both the loading popup and the
		// request.
		if (AppUtils.checkExperience(parent.activity)) {
			RequestHelper.showPopLoading(parent.activity);
			PatientApi.updateRegistrationStatus(parent.activity,
					parent.activity.handler, parent.activity.plusMarkInfo.getApplyRegistrationNumberId());
		}
	}

	@Override
	public void onDismissed(int confirmType) {
	}
}
