/*
 * Turns the response of the certification update into a message on the given Handler. If the
 * response has a ReturnData object, that object goes to UserManager.login and a success result
 * carrying the whole response is posted. A missing ReturnData, or a failed request, posts a
 * failure result instead, using the request_fail string when no text is given.
 */
package com.hk515.mine.personal_data;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.UserManager;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class CertificationInfoCallBack implements ResponseCallBack {

	final Handler handler;
	final int requestCode;
	final Activity activity;

	CertificationInfoCallBack(Handler handler, int reqCode, Activity act) {
		this.handler = handler;
		this.requestCode = reqCode;
		this.activity = act;
	}

	@Override
	public void onSuccess(JSONObject response) {
		LogUtils.logError(response.toString());
		JSONObject returnData = response.optJSONObject("ReturnData");
		if (returnData != null) {
			UserManager.getInstance().login(returnData);
			RequestHelper.sendResultMessage(handler, requestCode, true, response, 0);
		} else {
			onOperationFailure("");
		}

	}

	@Override
	public void onRequestFailure(HttpException exception, String returnError) {
		// The exception and the server text are dropped, so a failed request always reports the
		// generic request_fail text.
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String returnError) {
		RequestHelper.sendResultMessage(handler, requestCode, false, StringUtils.isEmpty(returnError) ? activity
				.getResources().getString(R.string.request_fail) : returnError, 200);

	}
}
