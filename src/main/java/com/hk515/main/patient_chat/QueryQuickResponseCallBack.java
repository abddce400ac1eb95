/*
 * Converts the quick-reply list reply into an ArrayList of BaseEntity and posts it to the caller's
 * Handler. A missing ReturnData array and HTTP failures both become a failure message with the
 * request_fail text. An empty array is still a success.
 */
package com.hk515.main.patient_chat;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.BaseEntity;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**   
 * <pre>
 * 文 件 名:QueryQuickResponseCallBack.java
 * 描    述: 查询快捷回复
 * </pre>   
 */
final class QueryQuickResponseCallBack implements ResponseCallBack {
	final Handler handler;
	final int requestCode;
	final Activity activity;

	QueryQuickResponseCallBack(Handler handler, int requestCode, Activity activity) {
		this.handler = handler;
		this.requestCode = requestCode;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json) {
		JSONArray resultArray = json.optJSONArray("ReturnData");
		if (resultArray != null) {
			// Posting an empty list as a success lets the receiver tell "no replies yet" apart
			// from a failed request.
			if (resultArray.length() <= 0) {
				// 没有数据
				RequestHelper.sendResultMessage(handler, requestCode, true, new ArrayList<BaseEntity>(), 0);
			} else {
				ArrayList<BaseEntity> data = new ArrayList<BaseEntity>();
				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject obj = resultArray.optJSONObject(i);
					// Elements that are not JSON objects are skipped, so the list can be shorter
					// than the array.
					if (obj != null) {
						// System replies get an empty id. For example,
						// {"IsSystem":true,"FastReplyId":"7","Title":"Hi"} becomes ("", "Hi"),
						// while the same entry with IsSystem false keeps id "7".
						String id = obj.optBoolean("IsSystem") ? "" : obj.optString("FastReplyId");
						BaseEntity tmpEntity = new BaseEntity(id, obj.optString("Title"));
						data.add(tmpEntity);
					}
				}
				RequestHelper.sendResultMessage(handler, requestCode, true, data, 0);
			}
		} else {
			onOperationFailure("");
		}
	}

	@Override
	public void onRequestFailure(HttpException e, String strMsg) {
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String resultMsg) {
		String msg = StringUtils.isEmpty(resultMsg) ? activity.getResources().getString(R.string.request_fail) : resultMsg;
		RequestHelper.sendResultMessage(handler, requestCode, false, msg, 200);
	}
}
