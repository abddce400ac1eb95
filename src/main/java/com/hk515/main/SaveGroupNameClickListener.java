/*
 * Saves edits on the group details screen. It rejects a blank name, hides the keyboard, and sends
 * a rename if the trimmed name differs from groupName. Then it either sends the checked patients
 * when hasChanges is true, or calls setEditMode(true, false) when nothing changed.
 */
package com.hk515.main;

import android.view.View;

import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

class SaveGroupNameClickListener implements View.OnClickListener {

	final PatientGroupingDetailsActivity activity;

	SaveGroupNameClickListener(PatientGroupingDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (StringUtils.isEmpty(activity.nameEdit.getText().toString().trim())){
			ToastUtils.showToast("分组名称不能为空");
			return;
		}
		// 隐藏键盘
		AppUtils.hideSoftInput(activity);

		// The comparison uses trimmed text, so typing "  Team " while groupName is "Team" sends no
		// rename.
		if (!activity.nameEdit.getText().toString().trim().equals(activity.groupName)){//保存分组名字
			// needRefresh is set before the request is sent, so it stays set even if the rename
			// later fails.
			PatientGroupingActivity.needRefresh = true;
			   PatientApi.updateGroup(activity, activity.handler,
							activity.groupInfo.getGroupId(),
							activity.nameEdit.getText().toString().trim());
		}
		if (activity.hasChanges()) {//判断分组对应录的患者是否有修改
			//保存对应分组下增加患者对应操作
			if(null!=activity.checkedPatients){
				RequestHelper.showPopLoading(activity);
				PatientApi.addOrDeletePatientsInGroup(activity,
						activity.handler, activity.checkedPatients,
						activity.groupInfo.getGroupId(),1);
			}
		} else {
			activity.setEditMode(true, false);
			if (activity.patients.size() == 0) {
				RequestHelper.showNoData(activity);
			}
		}

	}
}
