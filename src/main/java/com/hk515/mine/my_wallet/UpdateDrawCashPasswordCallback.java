/*
 * Reports the result of a withdrawal-password update to the caller's handler under the caller's
 * responseCode. A reply that the server accepts posts ReturnData as a boolean with 50 as the last
 * argument. Network and operation failures both post a text description with 200 instead.
 */
package com.hk515.mine.my_wallet;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * 描述： 编辑提现密码或者重置提现密码
 */

final class UpdateDrawCashPasswordCallback implements ResponseCallBack {
    final Handler handler;
    final int responseCode;
    final Activity activity;

    UpdateDrawCashPasswordCallback(Handler handler, int responseCode, Activity activity) {
        this.handler = handler;
        this.responseCode = responseCode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // optBoolean yields false when ReturnData is missing, and the message is still marked
        // successful, so a receiver that checks only arg1 treats a false value as success.
        boolean data = response.optBoolean("ReturnData");
        RequestHelper.sendResultMessage(handler, responseCode, true, data, 50);
    }

    @Override
    public void onRequestFailure(HttpException ex, String errorInfo) {
        // errorInfo is dropped, so the request_fail text is used for network errors.
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String des) {
        // An empty description is replaced by the request_fail string from resources.
        des = StringUtils.isEmpty(des) ? activity.getResources().getString(R.string.request_fail) : des;
        RequestHelper.sendResultMessage(handler, responseCode, false, des, 200);
    }
}
