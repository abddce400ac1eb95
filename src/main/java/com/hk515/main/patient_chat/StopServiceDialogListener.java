package com.hk515.main.patient_chat;

import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

class StopServiceDialogListener implements DialogHelper.ChoiceCallback {
	final PatientChatActivity activity;

	StopServiceDialogListener(PatientChatActivity act) {
		this.activity = act;
	}

	@Override
	public void onConfirmed(int tag) {
		RequestHelper.showPopLoading(activity);
		// The chat handler receives the result under code 216; nothing here dismisses the loading
		// popup.
		PatientChatApi.stopService(activity, activity.uiHandler,
				216,
				activity.conversation.getOppositeId());
	}

	/**
	 * Cancelling the dialog does nothing.
	 */
	@Override
	public void onDismissed(int tag) {
	}
}
