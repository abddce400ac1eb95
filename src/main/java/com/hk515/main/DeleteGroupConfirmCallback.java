/*
 * Runs when the user confirms deleting a long-pressed group: if the experience check passes, it
 * shows a loading popup, asks the activity to delete that row's group by id, and records the row.
 */
package com.hk515.main;

import android.widget.AdapterView;

import com.hk515.entity.GroupingInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

class DeleteGroupConfirmCallback implements DialogHelper.ChoiceCallback {

	final GroupLongClickListener parent;
	final AdapterView view;
	final int position;

	DeleteGroupConfirmCallback(GroupLongClickListener parent, AdapterView view, int position) {
		this.parent = parent;
		this.view = view;
		this.position = position;
	}

	@Override
	public void onConfirmed(int statusCode) {
		if (AppUtils.checkExperience(parent.activity)) {
			RequestHelper.showPopLoading(parent.activity, "正在删除中...");
			parent.activity.deleteGroup(((GroupingInfo) view.getAdapter().getItem(position)).getGroupId());
			// PatientGroupingHandler removes groupList's entry at selectedIndex on message 999, so
			// this records which row to drop.
			parent.activity.selectedIndex = position;
		}
	}

	@Override
	public void onDismissed(int statusCode) {

	}
}
