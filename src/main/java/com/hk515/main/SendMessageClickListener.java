/*
 * Logs a click track, then finishes this screen when the IfChatSendThisPatient extra is true.
 * Otherwise, for a logged-in user, it opens PatientChatActivity with a Conversation built from the
 * doctor's id and the patient's details. With no logged-in user and no flag set, nothing opens.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.ClickTrack;
import com.hk515.entity.Conversation;
import com.hk515.main.patient_chat.PatientChatActivity;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.UserManager;

class SendMessageClickListener implements View.OnClickListener {

	final PatientDetailsActivity activity;

	SendMessageClickListener(PatientDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ClickTrackManager.addTrack(ClickTrack.newInstance("B6", "发送消息", activity.getPageName(), "患者详情"));
		if (activity.getIntent().getBooleanExtra("IfChatSendThisPatient", false))
			activity.finish();
		else if (UserManager.getInstance().isLoggedIn()) {
			// The Conversation is put in the intent as EXTRA_DATA, so it must be Serializable or
			// Parcelable.
			Conversation conversation = new Conversation(UserManager.getInstance().getUser().getId(),
					activity.patientInfo.getId(), activity.patientInfo.getPatientChatId(), activity.patientInfo.getName(),
					activity.patientInfo.getPhotoUrl(), activity.patientInfo.getSex(), "","",0,"","",2,1);
			Intent intent = new Intent(activity, PatientChatActivity.class);
			intent.putExtra("EXTRA_IS_FROM_PATIENT_DETAIL_ACTIVITY", true);
			intent.putExtra("EXTRA_DATA", conversation);
			activity.startActivity(intent);
		}
	}
}
