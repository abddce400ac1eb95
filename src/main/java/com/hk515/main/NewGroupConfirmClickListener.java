/*
 * On confirm, and only if the experience check passes, adds a group named by the dialog's trimmed
 * text; unlike AddGroupConfirmClickListener, it logs no click track.
 */
package com.hk515.main;

import android.view.View;

import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;

class NewGroupConfirmClickListener implements View.OnClickListener {

	final NewGroupClickListener parent;

	NewGroupConfirmClickListener(NewGroupClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.checkExperience(parent.activity)) {
			parent.activity.addGroup(DialogHelper.editText.getText().toString().trim());
		}
	}
}
