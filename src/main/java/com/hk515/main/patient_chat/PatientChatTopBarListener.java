/*
 * Top-bar clicks for the chat screen. A left click only records a B1 click-track event. A right
 * click only dismisses the floating tip popup when it exists and is showing, and does nothing
 * otherwise.
 */
package com.hk515.main.patient_chat;

import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.TopBarUtils;

class PatientChatTopBarListener implements TopBarUtils.TopbarClickListener {
	final PatientChatActivity activity;

	PatientChatTopBarListener(PatientChatActivity act) {
		this.activity = act;
	}

	@Override
	public void onLeftClick() {
		ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "右上角...",
				activity.getPageName(), "医患交流页"));
	}

	@Override
	public void onRightClick() {
		if (activity.floatingTipPopup != null
				&& activity.floatingTipPopup.isShowing()) {
			activity.floatingTipPopup.dismiss();
		}
	}
}
