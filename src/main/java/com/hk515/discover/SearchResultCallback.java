/*
 * Handles search replies for searchDiscover. Items in the "ReturnData" array are parsed with
 * parseNews for type 1 or parseMedicalRecord for type 2 into a new list. The list is posted under
 * the caller's messageWhat as a success. An empty reply posts success with null and 100, and
 * failures post false with an error text and 200.
 */
package com.hk515.discover;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.DiscoverInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class SearchResultCallback implements ResponseCallBack {

	final int type;
	final Handler handler;
	final int messageWhat;
	final Activity activity;

	SearchResultCallback(int type, Handler handler, int messageWhat,
			Activity activity) {
		super();
		this.type = type;
		this.handler = handler;
		this.messageWhat = messageWhat;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json) {
		DiscoverInfo info;
		JSONArray datas = json.optJSONArray("ReturnData");
		if (datas != null && datas.length() > 0) {
			JSONObject data;
			// A new list is made for each reply, unlike DiscoverListCallback, which appends to a
			// list supplied by the caller.
			ArrayList<DiscoverInfo> list = new ArrayList<DiscoverInfo>();
			switch (type) {
			case 1:
				for (int i = 0; i < datas.length(); i++) {
					data = datas.optJSONObject(i);
					info = DiscoverRequests.parseNews(data);
					list.add(info);
				}
				break;
			case 2:
				for (int i = 0; i < datas.length(); i++) {
					data = datas.optJSONObject(i);
					info = DiscoverRequests.parseMedicalRecord(data);
					list.add(info);
				}
				break;

			// Any other type leaves the list empty, but it is still posted as a success.
			default:
				break;
			}
			RequestHelper.sendResultMessage(handler, messageWhat, true, list, 0);
		} else {
			RequestHelper.sendResultMessage(handler, messageWhat, true, null,
					100);
		}
	}

	@Override
	public void onRequestFailure(HttpException error, String msg) {
		// An empty message makes onOperationFailure use the request_fail string.
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String msg) {
		RequestHelper.sendResultMessage(handler, messageWhat, false,
				StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg,
				200);
	}

}
