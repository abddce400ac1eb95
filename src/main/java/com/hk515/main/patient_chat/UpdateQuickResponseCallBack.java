/*
 * Turns the reply to an update-quick-reply request into a message for the caller's Handler. On
 * success, a ReturnData object becomes a BaseEntity built from the returned FastReplyId and Title.
 * A missing ReturnData and HTTP failures post a failure message with the request_fail text.
 */
package com.hk515.main.patient_chat;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.BaseEntity;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class UpdateQuickResponseCallBack implements ResponseCallBack {
	final Handler handler;
	final int requestCode;
	final Activity activity;

	UpdateQuickResponseCallBack(Handler handler, int requestCode, Activity activity) {
		this.handler = handler;
		this.requestCode = requestCode;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json) {
		final JSONObject resultJson = json.optJSONObject("ReturnData");
		if (resultJson != null) {
			// optString gives "" for a missing key, so ReturnData {"Title":"x"} yields an entity
			// with id "" and name "x".
			BaseEntity modifiedEntity = new BaseEntity(resultJson.optString("FastReplyId"), resultJson.optString("Title"));
			RequestHelper.sendResultMessage(handler, requestCode, true, modifiedEntity, 50);
		} else {
			onOperationFailure("");
		}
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
