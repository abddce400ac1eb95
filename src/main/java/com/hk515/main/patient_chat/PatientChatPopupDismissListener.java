/*
 * When the popup it is attached to closes, it also closes the top bar's menu window. The top bar,
 * the window and its showing state are each checked first, so it does nothing before the top bar
 * exists.
 */
package com.hk515.main.patient_chat;

import android.widget.PopupWindow;

class PatientChatPopupDismissListener implements PopupWindow.OnDismissListener {
	final PatientChatActivity activity;

	PatientChatPopupDismissListener(PatientChatActivity act) {
		this.activity = act;
	}

	@Override
	public void onDismiss() {
		if (activity.topBarView != null
				&& activity.topBarView.menuWindow != null
				&& activity.topBarView.menuWindow.isShowing()) {
			activity.topBarView.menuWindow.dismiss();
		}
	}
}
