/*
 * Handles the chat top-bar menu. While the floating tip popup is showing, any tap only dismisses
 * it and no item runs. Otherwise position 0 opens the service-charge page, 1 opens the visit plan
 * and 2 opens diagnosis records, and each first logs a click-track event with its own code. Other
 * positions do nothing.
 */
package com.hk515.main.patient_chat;

import android.content.Intent;

import com.hk515.app.AppConfig;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.PatientInfo;
import com.hk515.main.ServiceChargeActivity;
import com.hk515.main.my_patient.DiagnosisRecordsActivity;
import com.hk515.main.tool.VisitPlanActivity;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.TopBarUtils;

class PatientChatMenuListener implements TopBarUtils.MenuItemListener {
	final PatientChatActivity activity;

	PatientChatMenuListener(PatientChatActivity act) {
		this.activity = act;
	}

	@Override
	public void onMenuItemClick(int pos) {
		// Dismissing the tip consumes the tap, so the user must tap the menu again to open an
		// item.
		if (activity.floatingTipPopup != null
				&& activity.floatingTipPopup.isShowing()) {
			activity.floatingTipPopup.dismiss();
		} else {
			Intent intent;
			switch (pos) {
			case 0:
				ClickTrackManager
						.addTrack(ClickTrack.newInstance("B2", "收费详情",
								activity.getPageName(), "医患交流页"));
				// 处理福利或收费设置
				intent = new Intent(activity, ServiceChargeActivity.class);
				// The charge page gets IsOpenService set to true and the conversation's opposite
				// id as PatientId.
				intent.putExtra("IsOpenService", true);
				intent.putExtra("PatientId",
						activity.conversation.getOppositeId());
				activity.startActivity(intent);
				break;
			case 1:
				ClickTrackManager
						.addTrack(ClickTrack.newInstance("B3", "随访计划",
								activity.getPageName(), "医患交流页"));
				// 随访计划
				AppConfig.patientMode = true;
				PatientInfo patintInfo = new PatientInfo();
				patintInfo.setId(activity.conversation.getOppositeId());
				patintInfo.setName(activity.conversation.getName());
				AppConfig.currentPatient = patintInfo;
				intent = new Intent(activity, VisitPlanActivity.class);
				activity.startActivity(intent);
				break;

			case 2:
				// 诊疗记录
				ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "诊疗记录",
						activity.getPageName(), "医患交流页"));
				intent = new Intent(activity, DiagnosisRecordsActivity.class);
				// Diagnosis records receive only the opposite id, under EXTRA_DATA.
				intent.putExtra("EXTRA_DATA",
						activity.conversation.getOppositeId());
				activity.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
}
