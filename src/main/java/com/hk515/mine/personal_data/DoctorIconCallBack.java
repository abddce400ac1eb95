/*
 * Turns the avatar upload response into Handler messages. If the response has a ReturnData object,
 * that object goes to UserManager.login and a success result carrying the response is posted.
 * Without it, or when the request fails, a failure result is posted with the request_fail text
 * unless another text is given.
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

final class DoctorIconCallBack implements ResponseCallBack {

	final Handler handler;
	final int requestCode;
	final Activity activity;

	DoctorIconCallBack(Handler handler, int reqCode, Activity act) {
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
		// Sent after either onSuccess branch, so the handler gets this second success message,
		// with no object, even after a failure result.
		RequestHelper.sendResultMessage(handler, requestCode, true, null, 100);
	}

	@Override
	public void onRequestFailure(HttpException exception, String returnError) {
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String returnError) {
		RequestHelper.sendResultMessage(handler, requestCode, false, StringUtils.isEmpty(returnError) ? activity
				.getResources().getString(R.string.request_fail) : returnError, 200);

	}

}
