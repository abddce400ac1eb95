/*
 * Reports a withdraw-account response to a Handler: success carries a JSONObject or null, and
 * failure carries message text, defaulting to the request_fail resource when the message is empty.
 * The handler and requestCode given at construction tag every message, with 100 as the last
 * sendResultMessage argument on success and 200 on failure.
 */
package com.hk515.mine.my_wallet;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class WithdrawAccountCallback implements ResponseCallBack {
	final Handler handler;
	final int requestCode;
	final Activity activity;

	WithdrawAccountCallback(Handler handler, int requestCode, Activity activity) {
		this.handler = handler;
		this.requestCode = requestCode;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		JSONObject obj = response.optJSONObject("ReturnData");
		// A missing ReturnData, or one with no keys, still counts as success and sends null.
		if (obj != null && obj.length() > 0) {
			JSONObject accountInfo = new JSONObject();
			accountInfo.optString("DoctorPaymentAccountId");
			accountInfo.optString("AccountType");
			accountInfo.optString("AccountIdentify");
			accountInfo.optString("PaymentAccountName");
			accountInfo.optString("AccountId");
			accountInfo.optString("OwerName");
			accountInfo.optString("BranchBank");
			RequestHelper.sendResultMessage(handler, requestCode, true, accountInfo, 100);
		} else {
			RequestHelper.sendResultMessage(handler, requestCode, true, null, 100);
		}
	}

	@Override
	public void onRequestFailure(HttpException error, String msg) {
		// The HttpException and msg are not forwarded, and the empty string selects the default
		// text.
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String msg) {
		RequestHelper.sendResultMessage(handler, requestCode, false,
				StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg,
				200);
	}
}
