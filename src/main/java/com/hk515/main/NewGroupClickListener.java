/*
 * Logs a click track for the grouping settings page and opens an edit dialog for naming a new
 * group. The dialog's confirm button is handled by NewGroupConfirmClickListener.
 */
package com.hk515.main;

import android.view.View;

import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;

class NewGroupClickListener implements View.OnClickListener {

	final PatientGroupingActivity activity;

	NewGroupClickListener(PatientGroupingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "新建分组", activity.getPageName(), "患者分组设置"));

		DialogHelper.showEditDialog(activity, "添加分组", "请为新分组输入名称", 10, "确定", new NewGroupConfirmClickListener(this),
				null);
	}
}
