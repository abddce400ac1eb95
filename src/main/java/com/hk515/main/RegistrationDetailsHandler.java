/*
 * Applies replies on the registration details screen after clearing both loading indicators. A 721
 * reply stores the loaded PlusMarkInfo and fills the views, or shows no-data when it is null. A
 * 1001 reply sends a cancel notice, returns result code 66 with DELET_PLUSINFO set to true, and
 * finishes.
 */
package com.hk515.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.entity.PlusMarkInfo;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class RegistrationDetailsHandler extends Handler {

	final RegistrationDetailsActivity activity;

	RegistrationDetailsHandler(RegistrationDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		RequestHelper.dismissLoadingForLoadLayout(activity);
		RequestHelper.dismissPopLoading();

		switch (msg.what) {
		case 721:
			if (msg.obj != null) {
				activity.plusMarkInfo = (PlusMarkInfo) msg.obj;
				activity.fillData();
			} else {
				RequestHelper.showNoData(activity);
			}

			break;
		case 1001:
			ToastUtils.showToast("删除预约成功");
			// The notice uses the plusMarkInfo stored by the 721 branch, so a load must come
			// first.
			activity.sendCancelNotice(activity.plusMarkInfo);

			Intent intent = new Intent(activity, TodayRegistrationActivity.class);
			intent.putExtra("DELET_PLUSINFO", true);
			activity.setResult(66, intent);
			activity.finish();
			break;
		case 1002:
			if (msg.obj != null) {
				ToastUtils.showToast((String) msg.obj);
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
