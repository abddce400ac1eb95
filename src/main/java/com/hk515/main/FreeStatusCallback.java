/*
 * Handles the reply to a free-status change. A true ReturnData posts what 1001 with no payload. A
 * false or missing value posts what 1002 with a fixed failure text, and a request failure posts
 * what 1002 with the generic request_fail text.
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

final class FreeStatusCallback implements ResponseCallBack {
    final Handler handler;
    final Activity activity;

    FreeStatusCallback(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // A null result sends no message at all, so the handler is not told the outcome.
        if(result != null) {
            LogUtils.logError(result.toString());
            // optBoolean gives false for a missing or non-boolean ReturnData, which routes to the
            // failure message.
            boolean flag = result.optBoolean("ReturnData");
            if(flag)
                RequestHelper.sendResultMessage(handler, 1001, true, null, 0);
            else
                onOperationFailure("修改免费状态失败");
        }
    }

    @Override
    public void onRequestFailure(HttpException exception, String msg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        // The empty msg from onRequestFailure is replaced with the request_fail resource text.
        RequestHelper.sendResultMessage(handler, 1002, false, StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg, 200);
    }
}
