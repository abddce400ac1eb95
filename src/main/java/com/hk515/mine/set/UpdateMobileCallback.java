/*
 * Turns the outcome of the mobile-number update request into a message on the caller's handler
 * under its request code. Success sends true with no payload; both failure paths send false with a
 * readable message.
 */
package com.hk515.mine.set;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * 修改手机号码回调
 * 
 */
final class UpdateMobileCallback implements ResponseCallBack {
	private final Handler handler;
	private final int requestCode;
	private final Activity activity;

	UpdateMobileCallback(Handler handler, int requestCode, Activity activity) {
		this.handler = handler;
		this.requestCode = requestCode;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
		RequestHelper.sendResultMessage(handler, requestCode, true, null, 100);
	}

	@Override
	public void onRequestFailure(HttpException exceptionMesg, String mesg) {
		// Transport failures go through the same path with an empty message, so the user sees the
		// generic request_fail text.
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String responseMsg) {
		// An empty server message falls back to request_fail, so the message always carries text
		// to show in a toast.
		RequestHelper.sendResultMessage(handler, requestCode, false,
				StringUtils.isEmpty(responseMsg) ? activity.getResources()
						.getString(R.string.request_fail) : responseMsg, 200);
	}
}
