/*
 * Extracts the new plan's PlanId from ReturnData and posts it as a String under code 777. If
 * ReturnData is missing nothing is posted, and the raw response is logged afterwards. Failures
 * post a fallback error string under 1002.
 */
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

final class PlanIdCallBack implements ResponseCallBack {
	final Handler handler;
	final Activity activity;

	PlanIdCallBack(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (result != null) {

			JSONObject rs = result.optJSONObject("ReturnData");
			if (rs != null) {
				// optString yields "" when PlanId is absent, so the receiver may get an empty id
				// under code 777.
				String planId = rs.optString("PlanId");

				RequestHelper.sendResultMessage(handler,
						777, false, planId, 0);
			}
		}

		LogUtils.logError(result.toString());

	}

	@Override
	public void onRequestFailure(HttpException error, String message) {
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String msg) {
		String m = StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg;
		RequestHelper.sendResultMessage(handler, 1002, false, m,
				200);
	}

};
