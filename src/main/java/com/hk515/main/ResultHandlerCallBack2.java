package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * Any success response only triggers an empty message 888. The body is logged but not parsed.
 */
final class ResultHandlerCallBack2 implements ResponseCallBack {

	@Override
	public void onSuccess(JSONObject result) {
		LogUtils.logError(result.toString());
		handler.sendEmptyMessage(888);
	}

	final Handler handler;
	final Activity activity;

	@Override
	public void onRequestFailure(HttpException error, String message) {
		// Failures reach the handler as 1002 with request_fail text, because the empty message
		// falls back to it.
		onOperationFailure("");

	}

	@Override
	public void onOperationFailure(String msg) {
		String m = StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg;
		RequestHelper.sendResultMessage(handler, 1002, false, m,
				200);
	}

	ResultHandlerCallBack2(Handler handler, Activity activity) {

		this.handler = handler;
		this.activity = activity;
	}

};
