/*
 * Handles the save button on the grouping screen in two modes, chosen by the patientUserId extra.
 * With a patient id, it sends the selected group ids to update that patient's groups. Without one,
 * it queries the patients in the checked groups, or offers to abandon when no group is checked.
 */
package com.hk515.main;

import android.view.View;

import com.hk515.entity.ClickTrack;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

class SaveGroupingClickListener implements View.OnClickListener {

	final PatientGroupingActivity activity;

	SaveGroupingClickListener(PatientGroupingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "保存", activity.getPageName(), "患者分组设置"));

		if (AppUtils.checkExperience(activity)) {
			if (!StringUtils.isEmpty(activity.getIntent().getStringExtra("patientUserId"))) {
				// In the patient branch, an empty selection only shows a toast and sends nothing.
				if (activity.getSelectedIds().size() > 0) {
					RequestHelper.showPopLoading(activity);
					PatientApi.addOrDeleteSameGroupPatients(activity, activity.handler, UserManager.getInstance().getUser().getId(),
							activity.getIntent().getStringExtra("patientUserId"), activity.getSelectedIds());
				} else
					ToastUtils.showToast("请选择分组");
			} else {
				if (activity.getCheckedGroups().size() > 0) {
					RequestHelper.showPopLoading(activity, "正在获取分组成员...");
					PatientApi.queryPatientsByGroups(activity, activity.handler, activity.getSelectedIds());
				} else {
					// Choosing the abandon option closes the screen through
					// AbandonGroupingCallback; the other option leaves the screen open.
					DialogHelper.showActionDialog(activity, 0, "并未选取分组，是否放弃分组患者选取？", "继续", "放弃", new AbandonGroupingCallback(this));
				}
			}
		}
	}
}
