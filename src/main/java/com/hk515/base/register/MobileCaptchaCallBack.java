/*
 * Relays the response of RegisterRequests.sendCaptcha to a Handler. On success it posts the
 * ReturnData value read as a string by RequestHelper.getJsonString. On any failure it posts the
 * given message, or the request_fail text if that message is empty.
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

final class MobileCaptchaCallBack implements ResponseCallBack {
    final Handler handler;
    final int requestCode;
    final Activity activity;

    MobileCaptchaCallBack(Handler handler, int requestCode, Activity activity) {
        this.handler = handler;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) {

        // Unlike the list callbacks, success is reported without checking the payload, and 100
        // rather than 0 is passed as the last argument.
        RequestHelper.sendResultMessage(handler, requestCode, true, RequestHelper.getJsonString(json, "ReturnData"),
                100);
    }


    @Override
    public void onRequestFailure(HttpException e, String msg) {
        // The empty message makes onOperationFailure use the request_fail resource text.
        onOperationFailure("");
    }


    @Override
    public void onOperationFailure(String errorMsg) {
        RequestHelper.sendResultMessage(handler, requestCode, false,
                StringUtils.isEmpty(errorMsg) ? activity.getResources().getString(R.string.request_fail) : errorMsg,
                200);
    }
}
