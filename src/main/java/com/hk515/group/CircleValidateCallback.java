/*
 * Reports a request's outcome to a Handler under the caller's request code. Success carries no
 * payload. Every failure path ends in onOperationFailure, which uses the localized request_fail
 * text when the message is empty.
 */
package com.hk515.group;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class CircleValidateCallback implements ResponseCallBack {

    final Handler handler;
    final int requestCode;
    final Activity activity;

    CircleValidateCallback(Handler handler, int requestCode, Activity activity) {
        this.handler = handler;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The response body is ignored, so callers learn only that the server accepted the
        // request, not any of its fields.
        RequestHelper.sendResultMessage(handler, requestCode, true, null, 100);
    }

    @Override
    public void onRequestFailure(HttpException ex, String message) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String message) {
        RequestHelper.sendResultMessage(handler, requestCode, false, StringUtils.isEmpty(message) ? activity.getResources().getString(R.string.request_fail) : message, 200);
    }
}
