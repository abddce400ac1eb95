/*
 * Reports the outcome of RegisterRequests.consummateDoctorUser to a Handler. On success the
 * ReturnData object is forwarded. Any failure is sent with the same requestCode and an error text.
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

final class ConsummateCallBack implements ResponseCallBack {
    final Handler handler;
    final int requestCode;
    final Activity activity;

    ConsummateCallBack(Handler handler, int requestCode, Activity activity) {
        this.handler = handler;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) {
        // There is no null check: if ReturnData is missing or is not an object, optJSONObject
        // gives null, and that null is still posted as a success.
        JSONObject obj = json.optJSONObject("ReturnData");
        RequestHelper.sendResultMessage(handler, requestCode, true, obj, 0);
    }

    @Override
    public void onRequestFailure(HttpException e, String msg) {
        // The empty text selects the request_fail string resource as the message.
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errorMsg) {
        RequestHelper.sendResultMessage(handler, requestCode, false,
                StringUtils.isEmpty(errorMsg) ? activity.getResources().getString(R.string.request_fail) : errorMsg,
                200);
    }
}
