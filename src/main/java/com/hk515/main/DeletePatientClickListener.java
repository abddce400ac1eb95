/*
 * Handles the delete-patient button on the details screen: it logs a click track and, when the
 * experience check passes, shows a confirm dialog that names the patient. The unbind choice is
 * handled by DeletePatientConfirmCallback.
 */
package com.hk515.main;

import android.view.View;

import com.hk515.entity.ClickTrack;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;

class DeletePatientClickListener implements View.OnClickListener {

	final PatientDetailsActivity activity;

	DeletePatientClickListener(PatientDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "删除", activity.getPageName(), "患者详情"));
		if (AppUtils.checkExperience(activity)) {
			DialogHelper.showActionDialog(activity, 0, "是否解除与患者" + activity.patientInfo.getName() + "的绑定关系？绑定关系解除后，您不会再收到该患者的沟通消息", "取消", "解除",
					new DeletePatientConfirmCallback(this));
		}
	}
}
