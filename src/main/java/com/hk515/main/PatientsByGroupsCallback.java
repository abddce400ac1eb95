/*
 * Passes the patients of one or more groups to a Handler. PatientApi.parsePatients parses the
 * response's ReturnData array, and the list is posted under code 1451. Failures post code 1002
 * with the server text or the request_fail string.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * 查询具体分组中的患者列表
 */
final class PatientsByGroupsCallback implements ResponseCallBack{
	final Handler handler;
	final Activity activity;

	PatientsByGroupsCallback(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject content) {
		// A null response posts nothing.
		if (content != null) {
			RequestHelper.sendResultMessage(handler, 1451, true, PatientApi.parsePatients(content), 0);
		}
	}

	@Override
	public void onRequestFailure(HttpException ex, String errorMsg) {
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String message) {
		RequestHelper.sendResultMessage(handler, 1002, false,
				StringUtils.isEmpty(message) ? activity.getResources().getString(R.string.request_fail) : message, 200);
	}

}
