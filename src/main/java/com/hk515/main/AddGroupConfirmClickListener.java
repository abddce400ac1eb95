/*
 * Handles confirming the new-group dialog: it logs a click track, then asks the activity to add a
 * group with the typed name if AppUtils.checkExperience allows it.
 */
package com.hk515.main;

import android.view.View;

import com.hk515.entity.ClickTrack;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;

class AddGroupConfirmClickListener implements View.OnClickListener {

	final AddGroupClickListener parent;

	AddGroupConfirmClickListener(AddGroupClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "新建", parent.activity.getPageName(), "患者分组列表"));
		if (AppUtils.checkExperience(parent.activity)) {
			// The name comes from DialogHelper's static editText, with leading and trailing
			// whitespace trimmed.
			parent.activity.addGroup(DialogHelper.editText.getText().toString().trim());
		}
	}
}
