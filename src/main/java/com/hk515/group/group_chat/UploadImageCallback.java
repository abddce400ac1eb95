/*
 * Extracts the uploaded image URL from an upload reply and posts it as a successful result. It
 * posts failure with the request_fail string when ReturnData or the URL is missing, or when the
 * request fails.
 */
package com.hk515.group.group_chat;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class UploadImageCallback implements ResponseCallBack {
	final Handler handler;
	final int requestCode;
	final Activity activity;
	UploadImageCallback(Handler handler, int requestCode, Activity activity){
		this.handler = handler;
		this.requestCode = requestCode;
		this.activity = activity;
	}
	@Override
	public void onSuccess(JSONObject jsonObject) {
		JSONObject resultObj = jsonObject.optJSONObject("ReturnData");
		if(resultObj != null){
			// Only LargeImagePath is read, and an empty path counts as a failure.
			String url = resultObj.optString("LargeImagePath");
			if(!StringUtils.isEmpty(url))
				RequestHelper.sendResultMessage(handler, requestCode, true, url, 200);
			else
				onOperationFailure("");
		}else
			onOperationFailure("");
		// The reply is logged after the result message is sent, on both the success and failure
		// paths.
		LogUtils.logError("上传图片之后的返回值：" + jsonObject.toString());
	}

	@Override
	public void onRequestFailure(HttpException error, String msg) {
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String msg) {
		RequestHelper.sendResultMessage(handler, requestCode, false , StringUtils.isEmpty(msg)? activity.getResources().getString(R.string.request_fail) : msg, 200);
	}
}
