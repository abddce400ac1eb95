/*
 * Reports the outcome of the group deletion that PatientApi.deleteGroup sends. Any successful
 * reply is logged and signalled under code 999 with no payload, because the body is not read.
 * Failures are signalled under code 1002 with the server text or the request_fail string.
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

/**
 *  分组操作请求返回
 */
final  class GroupOperationCallback implements ResponseCallBack {
    final Handler handler;
    final Activity activity;


    GroupOperationCallback(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        LogUtils.logError(response.toString());
        RequestHelper.sendResultMessage(handler, 999, true, null, 0);
    }

    @Override
    public void onRequestFailure(HttpException ex, String errorMsg) {
        LogUtils.logError(errorMsg);
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String message) {
        RequestHelper.sendResultMessage(handler, 1002, false,
                StringUtils.isEmpty(message) ? activity.getResources().getString(R.string.request_fail) : message, 200);
    }

}
