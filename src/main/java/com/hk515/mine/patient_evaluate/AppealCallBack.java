/*
 * Turns the outcome of an appeal submission into one result message on the given handler, with the
 * request id as what. Success carries no payload, and any failure carries a text.
 */
package com.hk515.mine.patient_evaluate;

import android.os.Handler;

import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class AppealCallBack implements ResponseCallBack {

	final Handler handler;
	final int what;

	AppealCallBack(Handler handler, int requestId) {
		this.handler = handler;
		this.what = requestId;
	}

	@Override
	public void onSuccess(JSONObject response) {
		RequestHelper.sendResultMessage(handler, what, true, null, 0);
	}

	@Override
	public void onRequestFailure(HttpException error, String errorDescription) {
		// Transport errors drop the library's description and fall through to the default text.
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String errorDescription) {
		// An empty description is replaced by the fixed fallback text. Failure passes 200 as the
		// last argument, and success passes 0.
		RequestHelper.sendResultMessage(handler, what, false,
				StringUtils.isEmpty(errorDescription) ? "请求服务失败，稍后再试"
						: errorDescription, 200);
	}

}
