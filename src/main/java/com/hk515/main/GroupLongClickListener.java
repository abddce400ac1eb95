/*
 * Long-pressing a group row shows a cancel/confirm delete prompt and hands the list and the row's
 * position to DeleteGroupConfirmCallback.
 */
package com.hk515.main;

import android.view.View;
import android.widget.AdapterView;

import com.hk515.utils.DialogHelper;

class GroupLongClickListener implements AdapterView.OnItemLongClickListener {

	final PatientGroupingActivity activity;

	GroupLongClickListener(PatientGroupingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		DialogHelper.showCancelConfirm(activity, 0, "是否确定删除此分组?", new DeleteGroupConfirmCallback(this, parent, position));
		// Returning true consumes the long press, so no regular item click fires after it.
		return true;
	}
}
