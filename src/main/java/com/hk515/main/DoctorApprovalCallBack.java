/*
 * Turns an approval-status response into a DoctorInfo and posts it to the handler under the
 * message code given at construction. Failures and a missing ReturnData object post error text
 * under that same code, with a false flag.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class DoctorApprovalCallBack implements ResponseCallBack {
	final Handler handler;
	final int what;
	final Activity activity;

	DoctorApprovalCallBack(Handler handler, int what, Activity activity) {
		this.handler = handler;
		this.what = what;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result) {
		// optJSONObject returns null when ReturnData is absent or not an object, which routes to
		// the failure branch.
		JSONObject rs = result.optJSONObject("ReturnData");
		if (rs != null) {
			DoctorInfo info = new DoctorInfo();
			info.setId(rs.optString("UserId"));
			info.setIsApproved(rs.optBoolean("IsApproved"));
			// The final argument evaluates to 300 (1000 * 6 = 6000, divided by 20).
			RequestHelper.sendResultMessage(handler, this.what, true, info,
					1000 * 6 / 20);
		} else {
			onOperationFailure("");
		}

	}

	@Override
	public void onRequestFailure(HttpException error, String message) {

		onOperationFailure("");

	}

	@Override
	public void onOperationFailure(String msg) {
		String m = StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg;
		RequestHelper.sendResultMessage(handler, this.what, false, m,
				200);
	}

};
