/*
 * Handles replies on the validation details screen. Reject (566) and accept (588) both set
 * AppConfig.validateListChanged and finish the activity. Accept also calls approveAndOpenChat with
 * the shown record and sets patientListChanged. Errors (1002) appear in a single-button alert
 * rather than a toast.
 */
package com.hk515.main;

import android.os.Handler;
import android.os.Message;

import com.hk515.app.AppConfig;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class PatientValitateDetailsHandler extends Handler {

	final PatientValitateDetailsActivity activity;
	
	PatientValitateDetailsHandler(PatientValitateDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		RequestHelper.dismissPopLoading();
		switch (msg.what) {
		case 566:
			ToastUtils.showToast("拒绝患者请求成功");
			AppConfig.validateListChanged = true;
			activity.finish();
			break;
		case 588:
			PatientValitateDetailsActivity.approveAndOpenChat(activity, activity.validateInfo);
			AppConfig.validateListChanged = true;
			AppConfig.patientListChanged = true;
			ToastUtils.showToast("添加新患者成功");
			activity.finish();
			break;
		case 1002:
			if (msg.obj != null) {
				// A null message shows no alert.
				DialogHelper.showSingleAlert(activity, 0, (String) msg.obj, null);
			}
			break;
		case 1003:
			RequestHelper.showNoData(activity);
			break;
		default:
			break;
		}
	}
}
