/*
 * Routes taps on the patient details menu by position, logging a click track first. Position 0
 * opens service charges, 1 opens group settings in patient-select mode, 2 opens the visit plan and
 * 3 opens diagnosis records. Nothing happens while patientInfo is null or for any other position.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.ClickTrack;
import com.hk515.app.AppConfig;
import com.hk515.main.my_patient.DiagnosisRecordsActivity;
import com.hk515.main.tool.VisitPlanActivity;
import com.hk515.utils.ClickTrackManager;

class PatientDetailsMenuItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final PatientDetailsActivity activity;

	PatientDetailsMenuItemClickListener(PatientDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// A tap that comes before the patient data arrives is ignored, since every branch needs
		// the patient's id or the patient object.
		if (activity.patientInfo != null) {

			if (position == 0) {
				ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "服务收费", activity.getPageName(), "患者详情"));
				Intent intentCollection = new Intent(activity, ServiceChargeActivity.class);
				intentCollection.putExtra("PatientId", activity.patientInfo.getId());
				activity.startActivity(intentCollection);
			} else if (position == 1) {
				ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "分组设置", activity.getPageName(), "患者详情"));
				Intent intent = new Intent(activity, PatientGroupingActivity.class);
				intent.putExtra("PATIENT_SELECT", true);
				// A non-empty patientUserId makes SaveGroupingClickListener take the branch that
				// updates this patient's groups, instead of the branch that queries patients by
				// group.
				intent.putExtra("patientUserId", activity.patientInfo.getId());
				activity.startActivity(intent);
			} else if (position == 2) {
				ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "随访计划", activity.getPageName(), "患者详情"));
				// The patient reaches the visit plan screen through AppConfig, not an intent
				// extra.
				AppConfig.patientMode = true;
				AppConfig.currentPatient = activity.patientInfo;
				Intent intent = new Intent(activity, VisitPlanActivity.class);
				activity.startActivity(intent);
			} else if (position == 3) {
				ClickTrackManager.addTrack(ClickTrack.newInstance("B5", "诊疗记录", activity.getPageName(), "患者详情"));
				Intent intent = new Intent(activity, DiagnosisRecordsActivity.class);
				// Diagnosis records receive only the patient id, under EXTRA_DATA.
				intent.putExtra("EXTRA_DATA", activity.patientInfo.getId());
				activity.startActivity(intent);
			}
		}
	}
}
