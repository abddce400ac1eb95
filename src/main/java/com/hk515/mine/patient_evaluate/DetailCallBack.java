/*
 * Converts the evaluation-detail response into one handler message. ReturnData is parsed into a
 * PatientEvaluate by EvaluateApi.parseEvaluateDetail, and failures become a text message.
 */
package com.hk515.mine.patient_evaluate;

import android.os.Handler;

import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class DetailCallBack implements ResponseCallBack {

	final Handler handler;
	final int what;

	DetailCallBack(Handler handler, int requestId) {
		this.handler = handler;
		this.what = requestId;
	}

	@Override
	public void onSuccess(JSONObject response) {
		JSONObject returnData = response.optJSONObject("ReturnData");
		if (returnData != null) {
			RequestHelper.sendResultMessage(handler, what, true,
					EvaluateApi.parseEvaluateDetail(returnData), 0);
		} else {
			// A missing ReturnData still counts as success but with a null object, and
			// DetailHandler then shows the load-error layout for it.
			RequestHelper.sendResultMessage(handler, what, true, null, 0);
		}
	}

	@Override
	public void onRequestFailure(HttpException error, String errorDescription) {
		// The transport error's own description is ignored, so the default text is shown.
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String errorDescription) {
		RequestHelper.sendResultMessage(handler, what, false,
				StringUtils.isEmpty(errorDescription) ? "请求服务失败，稍后再试"
						: errorDescription, 200);
	}

}
