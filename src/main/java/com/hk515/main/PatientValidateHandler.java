/*
 * Applies server replies to the patient validation list. Reject (566) and accept (588) replies
 * drop activity.selectedInfo from validateList, clear it and show no-data if the list becomes
 * empty; accept also calls approveAndOpenChat and sets AppConfig.patientListChanged. Load replies
 * append a page, clearing first when loadingFlag marks a refresh, and create the adapter on first
 * use. Every message ends by stopping the refresh indicator.
 */
package com.hk515.main;

import android.os.Handler;
import android.os.Message;

import com.hk515.app.AppConfig;
import com.hk515.entity.ValidateInfo;
import com.hk515.group.ValidateListAdapter;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import java.util.List;

class PatientValidateHandler extends Handler {

	final PatientValidateActivity activity;

	PatientValidateHandler(PatientValidateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		RequestHelper.dismissPopLoading();
		RequestHelper.dismissLoadingForLoadLayout(activity);

		switch (msg.what) {
		case 566:
			ToastUtils.showToast("拒绝患者请求成功");
			// ValidateItemConfirmListener sets selectedInfo before sending the request; if it is
			// null, the list is left as is.
			if (activity.selectedInfo != null) {
				activity.validateList.remove(activity.selectedInfo);
				activity.selectedInfo = null;

				activity.adapter.notifyDataSetChanged();
				if (activity.validateList.size() == 0) {
					RequestHelper.showNoData(activity);
				}
			}

			break;
		case 588:
			ToastUtils.showToast("添加新患者成功");
			if (activity.selectedInfo != null) {
				PatientValitateDetailsActivity.approveAndOpenChat(activity,
						activity.selectedInfo);
				AppConfig.patientListChanged = true;

				activity.validateList.remove(activity.selectedInfo);
				activity.selectedInfo = null;

				activity.adapter.notifyDataSetChanged();
				if (activity.validateList.size() == 0) {
					RequestHelper.showNoData(activity);
				}
			}

			break;
		case 1001:
			if (activity.loadingFlag) {
				activity.validateList.clear();
				activity.loadingFlag = false;
			}

			activity.validateList.addAll((List<ValidateInfo>) msg.obj);

			if (activity.adapter == null) {
				activity.adapter = new ValidateListAdapter(activity,
						activity.validateList, activity);
				activity.listView.setAdapter(activity.adapter);
				activity.bindListeners();
			} else {
				activity.adapter.notifyDataSetChanged();
			}

			if (activity.validateList.size() == 0) {
				RequestHelper.showNoData(activity);
			}
			break;
		case 1002:
			// With rows on screen, an error message is only toasted and selectedInfo is cleared.
			// With no data or no adapter, the page shows a reload error layout whose listener is
			// the activity.
			if (activity.validateList.size() > 0 && activity.adapter != null) {
				if (msg.obj != null) {
					ToastUtils.showToast((String) msg.obj);
					activity.selectedInfo = null;
				}
			} else {
				RequestHelper.showLoadingErrorForLoadLayout(activity,
						activity);
			}

			break;
		case 1003:
			RequestHelper.showNoData(activity);
			break;
		default:
			break;
		}

		activity.refreshLayout.setRefreshing(false);
	}

}
