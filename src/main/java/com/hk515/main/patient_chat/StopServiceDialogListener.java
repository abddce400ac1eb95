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
		// The chat handler receives the result under MSG_END_SERVICE; nothing here dismisses the loading
		// popup.
		PatientChatApi.stopService(activity, activity.uiHandler,
				PatientChatActivity.MSG_END_SERVICE,
				activity.conversation.getOppositeId());
	}

	/**
	 * Cancelling the dialog does nothing.
	 */
	@Override
	public void onDismissed(int tag) {
	}
}
