/*
 * Handles the reply to a query for the patients in one group. The DoctorPatientUser array inside
 * ReturnData is parsed by PatientApi.parsePatientList and sent to the Handler under code 1001.
 * Request and operation failures both send code 1002, with the server message or the request_fail
 * string.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * 查询指定分组中的患者
 */
 final class DoctorPatientUsersCallback implements ResponseCallBack{
	final Handler handler;
	final Activity activity;
	DoctorPatientUsersCallback(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}
	@Override
	public void onSuccess(JSONObject response) {
		// A null response sends no message at all, so the waiting screen hears nothing in that
		// case.
		if(response != null){
			JSONObject returnDataObject = response.optJSONObject("ReturnData");
			JSONArray patientsJson=returnDataObject.optJSONArray("DoctorPatientUser");
			RequestHelper.sendResultMessage(handler, 1001, true, PatientApi.parsePatientList(patientsJson), 0);
		}

	}
	 @Override
	public void onRequestFailure(HttpException ex, String errorMsg) {
		LogUtils.logError(errorMsg);
		onOperationFailure("");
	}

	 @Override
	public void onOperationFailure(String message) {
		RequestHelper.sendResultMessage(handler, 1002, false,
				StringUtils.isEmpty(message) ? activity.getResources().getString(R.string.request_fail) : message, 200);
	}
}
