/*
 * Handles replies to list requests made by requestWithKeyword. On success it reads the
 * "ReturnData" array and parses each item with the DiscoverRequests parser chosen by type. It
 * appends the results to the list passed in and posts message 1001 to the handler. Both failure
 * paths post 1001 with false and an error text.
 */
package com.hk515.discover;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class DiscoverListCallback implements ResponseCallBack {

	/**
	 * Supplied by requestWithKeyword, which makes a new list for each request, so one reply fills
	 * one list.
	 */
	final List list;
	final Handler handler;
	final Activity activity;
	final int type;

	DiscoverListCallback(int type, List list, Handler handler, Activity activity) {
		super();
		this.type = type;
		this.list = list;
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json) {
		JSONArray datas = json.optJSONArray("ReturnData");
		LogUtils.logError(json.toString()+"???");
		if (datas != null && datas.length() > 0) {
			JSONObject data;
			for (int i = 0; i < datas.length(); i++) {
				data = datas.optJSONObject(i);
				// Type 1 parses news, type 2 parses medical records and type 119 parses industry
				// items. Any other type adds nothing, but the list is still posted as a success.
				switch (type) {
				case 1:
					list.add(DiscoverRequests.parseNews(data));
					break;
				case 2:
					list.add(DiscoverRequests.parseMedicalRecord(data));
					break;
				case 119:
					list.add(DiscoverRequests.parseIndustry(data));
					break;
				default:
					break;
				}
			}
			RequestHelper.sendResultMessage(handler,
					1001, true, list, 0);
		} else {
			// A missing or empty ReturnData array still counts as success, with null in place of
			// the list.
			RequestHelper.sendResultMessage(handler,
					1001, true, null, 0);
		}

	}

	@Override
	public void onRequestFailure(HttpException error, String msg) {
		// Passes an empty message, so onOperationFailure falls back to the request_fail string.
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String msg) {
		RequestHelper.sendResultMessage(handler,
				1001, false,
				StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg,
				200);
	}

}
