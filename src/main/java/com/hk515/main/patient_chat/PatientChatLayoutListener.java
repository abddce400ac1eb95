/*
 * One-shot layout listener: on the first global layout it unregisters itself and then starts the
 * activity's history-message query. The query therefore runs once, after the window is laid out,
 * rather than on every layout pass.
 */
package com.hk515.main.patient_chat;

import android.view.ViewTreeObserver;

class PatientChatLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final PatientChatActivity activity;

	PatientChatLayoutListener(PatientChatActivity act) {
		this.activity = act;
	}

	@Override
	public void onGlobalLayout() {
		activity.getWindow().getDecorView().getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		activity.queryHistoryMessages();
	}
}
