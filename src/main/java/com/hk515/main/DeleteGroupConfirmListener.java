/*
 * Dialog callback that reaches the details activity through its parent click listener. On confirm
 * it shows a loading popup and requests deletion of groupInfo's group, with the reply going to the
 * activity's handler; dismissing does nothing.
 */
package com.hk515.main;

import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

class DeleteGroupConfirmListener implements DialogHelper.ChoiceCallback {

	final DeleteGroupClickListener parent;

	DeleteGroupConfirmListener(DeleteGroupClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onConfirmed(int confirmType) {
		RequestHelper.showPopLoading(parent.activity);
		PatientApi.deleteGroup(parent.activity, parent.activity.handler,
				parent.activity.groupInfo.getGroupId());
	}

	@Override
	public void onDismissed(int confirmType) {
	}
}
