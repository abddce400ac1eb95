/*
 * Turns the reply to an add request into a Handler message. A success logs the JSON and posts what
 * 588 with a true flag and no payload. A request failure or an operation failure posts what 1002
 * with a false flag and error text.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class AddSuccessCallback implements ResponseCallBack{
    final Handler handler;
    final Activity activity;

    AddSuccessCallback(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        LogUtils.logError("添加成功---" + result.toString());
        RequestHelper.sendResultMessage(handler, 588, true, null, 0);
    }

    @Override
    public void onRequestFailure(HttpException errormsg, String resultFail) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        // Both failure paths here pass an empty msg, so StringUtils.isEmpty swaps in the
        // request_fail string resource and the handler gets that text instead.
        RequestHelper.sendResultMessage(handler, 1002, false, StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg, 200);
    }
}
