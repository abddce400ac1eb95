/*
 * Opens the dialog helper's edit dialog so the user can name a new group. Its confirm button is
 * handled by an AddGroupConfirmClickListener that holds this listener.
 */
package com.hk515.main;

import android.view.View;

import com.hk515.utils.DialogHelper;

class AddGroupClickListener implements View.OnClickListener {

	final PatientGroupingActivity activity;

	AddGroupClickListener(PatientGroupingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogHelper.showEditDialog(activity, "新建分组", "请为新分组输入名称 ", 10, "确定", new AddGroupConfirmClickListener(this),
				null);
	}
}
