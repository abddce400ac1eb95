/*
 * Reports the outcome of the request that adds non-blacklisted users to a group. A success posts a
 * true result with no payload and an argument of 0. A failure posts false with the server message,
 * or with the request_fail string when that message is empty.
 */
package com.hk515.group.group_chat;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class AddNoBlackUsersCallback implements ResponseCallBack {
	final Handler handler;
	final int requestCode;
	final Activity activity;

	AddNoBlackUsersCallback(Handler handler, int requestCode, Activity activity) {
		this.handler = handler;
		this.requestCode = requestCode;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
		RequestHelper.sendResultMessage(handler, requestCode, true, null, 0);
	}

	@Override
	public void onRequestFailure(HttpException error, String msg) {
		// The library message is discarded, so network errors always show the request_fail string.
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String msg) {
		RequestHelper.sendResultMessage(handler, requestCode, false , StringUtils.isEmpty(msg)? activity.getResources().getString(R.string.request_fail) : msg, 200);
	}
}
