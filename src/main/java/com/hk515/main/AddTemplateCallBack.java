/*
 * Handles the response to a request that adds a visit template. On success it logs the raw JSON,
 * dismisses the loading popup, sets the AppConfig.refreshVisitTemplate flag, shows a toast and
 * finishes the activity. Both failure paths end in onOperationFailure, which posts code 1002 to
 * the handler.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.app.AppConfig;
import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class AddTemplateCallBack implements ResponseCallBack {

	final Activity activity;
	final Handler handler;

	AddTemplateCallBack(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void onSuccess(JSONObject result) {

		LogUtils.logError(result.toString());
		RequestHelper.dismissPopLoading();
		AppConfig.refreshVisitTemplate = true;
		ToastUtils.showToast("已经添加到我的随访模板");
		activity.finish();

	}

	@Override
	public void onRequestFailure(HttpException error, String message) {

		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String msg) {

		// An empty message, which onRequestFailure always passes, is replaced by the request_fail
		// string resource before posting.
		String m = StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg;
		RequestHelper.sendResultMessage(handler, 1002, false, m,
				200);
	}

};
