/*
 * Reports the outcome of the end-service request to the caller's Handler. Any success reply is
 * passed on as a success with no payload, and the JSON body is never read. HTTP failures post a
 * failure message with the request_fail text.
 */
package com.hk515.main.patient_chat;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class StopServiceCallBack implements ResponseCallBack {
	final Handler handler;
	final int requestCode;
	final Activity activity;

	StopServiceCallBack(Handler handler, int requestCode, Activity activity) {
		this.handler = handler;
		this.requestCode = requestCode;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json) {
		// Because the body is ignored, a success here means only that the request itself
		// succeeded.
		RequestHelper.sendResultMessage(handler, requestCode, true, null, 50);
	}

	@Override
	public void onRequestFailure(HttpException e, String strMsg) {
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String resultMsg) {
		String msg = StringUtils.isEmpty(resultMsg) ? activity.getResources().getString(R.string.request_fail) : resultMsg;
		RequestHelper.sendResultMessage(handler, requestCode, false, msg, 200);
	}
}
