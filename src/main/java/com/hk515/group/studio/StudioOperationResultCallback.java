/*
 * Reports a studio operation's success or failure to a handler; success carries no payload, and
 * failure carries the server message or a fixed default text when the message is empty.
 */
package com.hk515.group.studio;

import android.os.Handler;

import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class StudioOperationResultCallback implements
		ResponseCallBack {
	final Handler handler;
	final int what;

	StudioOperationResultCallback(Handler handler, int what) {
		this.handler = handler;
		this.what = what;

	}

	@Override
	public void onSuccess(JSONObject result) {
		RequestHelper.sendResultMessage(handler, what, true, null,
				200);
	}

	@Override
	public void onRequestFailure(HttpException error, String msg) {
		// Passing "" makes every request error show the fixed default text.
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String msg) {
		RequestHelper.sendResultMessage(handler, what, false, StringUtils.isEmpty(msg)?"您的操作失败了！":msg,
                200);

	}
}
