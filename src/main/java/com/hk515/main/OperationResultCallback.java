/*
 * Treats any non-null reply to an operation as success and posts what 145 with a true flag and no
 * payload, without inspecting the reply's content. Request and operation failures post what 1002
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

final class OperationResultCallback implements ResponseCallBack {

    final Handler handler;
    final Activity activity;

    OperationResultCallback(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        LogUtils.logError(result.toString());
        // A null result sends nothing, and ReturnData is never checked, so a reply reporting an
        // unsuccessful operation still posts what 145.
        if(result != null) {
            RequestHelper.sendResultMessage(handler, 145, true, null, 0);
        }
    }

    @Override
    public void onRequestFailure(HttpException errormsg, String resultFail) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        // The empty msg from onRequestFailure is replaced with the request_fail resource text.
        RequestHelper.sendResultMessage(handler, 1002, false, StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg, 200);
    }
}
