/*
 * Turns the home-info response into a list of Advertisement objects and posts it to the handler
 * under the request code the caller chose. Any server answer is flagged as success, with a null
 * payload when ReturnData is missing or empty. Request and operation failures are flagged false
 * and carry an error text.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.Advertisement;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class HomeInfoCallBack implements ResponseCallBack {

	final Handler handler;
	final int requestCode;
	final Activity activity;

	HomeInfoCallBack(Handler handler, int requestCode, Activity activity) {
		this.handler = handler;
		this.requestCode = requestCode;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		LogUtils.logError(response.toString());
		JSONArray ReturnData = response.optJSONArray("ReturnData");
		// A missing or empty array sends null instead of an empty list, so the receiver must check
		// for null.
		if (ReturnData != null && ReturnData.length() > 0) {
			List<Advertisement> advertisementList = new ArrayList<Advertisement>();
			for (int i = 0; i < ReturnData.length(); i++) {
				advertisementList.add(FollowUpRequests.parseAdvertisement(ReturnData.optJSONObject(i)));
			}
			RequestHelper.sendResultMessage(handler, requestCode, true, advertisementList, 0);
		} else {
			RequestHelper.sendResultMessage(handler, requestCode, true, null, 0);
		}
	}

	@Override
	public void onRequestFailure(HttpException error, String msg) {
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String msg) {
		if (StringUtils.isEmpty(msg)) {
			// An empty message is replaced by the generic request_fail string, which always
			// happens when onRequestFailure delegates here.
			msg = activity.getResources().getString(R.string.request_fail);
		}
		RequestHelper.sendResultMessage(handler, requestCode, false,
				msg, 200);
	}

}
