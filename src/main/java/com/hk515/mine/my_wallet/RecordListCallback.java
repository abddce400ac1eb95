/*
 * Converts a record-list response into a Handler message, mapping each ReturnData element through
 * DoctorPaymentAccountApi.parsePaymentAccountType. Success is sent with 100 and failure with 200
 * as the last sendResultMessage argument.
 */
package com.hk515.mine.my_wallet;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class RecordListCallback implements ResponseCallBack {
	final Handler handler;
	final int requestCode;
	final Activity activity;

	RecordListCallback(Handler handler, int requestCode, Activity activity) {
		this.handler = handler;
		this.requestCode = requestCode;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		JSONArray array = response.optJSONArray("ReturnData");
		List list = new ArrayList<>();
		// For a three-element array the list holds three parsed entries in array order. A missing
		// or empty array sends null instead of an empty list.
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				list.add(DoctorPaymentAccountApi.parsePaymentAccountType(array.optJSONObject(i)));
			}
			RequestHelper.sendResultMessage(handler, requestCode, true, list, 100);
		} else {
			RequestHelper.sendResultMessage(handler, requestCode, true, null, 100);
		}
	}

	@Override
	public void onRequestFailure(HttpException error, String msg) {
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String msg) {
		// An empty msg is replaced by the request_fail resource string, so the empty string from
		// onRequestFailure ends up as that default text.
		RequestHelper.sendResultMessage(handler, requestCode, false,
				StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg,
				200);
	}
}
