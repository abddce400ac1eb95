/*
 * Handles the reply to a plus-mark deletion. Success counts only when ReturnData is boolean true,
 * and then what 1001 is posted with no payload. Any other reply, or a request failure, posts what
 * 1002 with a false flag and a message.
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

final class DeletePlusMarkCallback implements ResponseCallBack {
    final Handler handler;
    final Activity activity;

    DeletePlusMarkCallback(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        LogUtils.logError(result.toString());
        // optBoolean yields false when ReturnData is absent or not a boolean. Such a reply is
        // therefore reported with the fixed failure text below rather than the generic
        // request_fail text.
        boolean flag = result.optBoolean("ReturnData");
        if(flag)
            RequestHelper.sendResultMessage(handler, 1001, true, null, 0);
        else
            onOperationFailure("删除加号失败");
    }

    @Override
    public void onRequestFailure(HttpException errormsg, String resultFail) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        // The empty msg from onRequestFailure is replaced here by the request_fail resource
        // string.
        RequestHelper.sendResultMessage(handler, 1002, false, StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg, 200);
    }
}
