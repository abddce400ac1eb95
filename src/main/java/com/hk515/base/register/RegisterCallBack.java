/*
 * Handles the reply to RegisterRequests.registerDoctor. On success it posts the ReturnData object
 * to the Handler, and on failure it posts an error text.
 */
package com.hk515.base.register;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class RegisterCallBack implements ResponseCallBack {
    /**
     * No request code is stored: every message uses the fixed code 103, so receivers must match on
     * that value instead of a caller-chosen one.
     */
    final Handler handler;
    final Activity activity;

    RegisterCallBack(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) {
        JSONObject obj = json.optJSONObject("ReturnData");
        // A missing or non-object ReturnData becomes a failure, not a null success.
        if(obj != null) {
            RequestHelper.sendResultMessage(handler, 103, true, obj, 100);
        } else {
            onOperationFailure("");
        }
    }

    @Override
    public void onRequestFailure(HttpException e, String msg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errorMsg) {
        RequestHelper.sendResultMessage(handler, 103, false,
                StringUtils.isEmpty(errorMsg) ? activity.getResources().getString(R.string.request_fail) : errorMsg,
                200);
    }
}
