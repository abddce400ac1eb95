/*
 * Turns the result of the delete-records request into a handler message: success posts a success
 * result with no payload, and both failure paths post a failure result whose text falls back to
 * the request_fail string resource when the given message is empty.
 */
package com.hk515.main.my_patient;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class DeleteRecordCallback implements ResponseCallBack {

    final Handler handler;
    final int requestCode;
    final Activity activity;

    DeleteRecordCallback(Handler handler, int requestCode, Activity activity) {
        this.handler = handler;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        RequestHelper.sendResultMessage(handler, requestCode, true, null, 200);
    }

    @Override
    public void onRequestFailure(HttpException error, String msg) {
        // The transport error and its message are not passed on; the empty string makes
        // onOperationFailure use the request_fail text.
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errorMessage) {
        RequestHelper.sendResultMessage(handler, requestCode, false,
                StringUtils.isEmpty(errorMessage) ? activity.getResources().getString(R.string.request_fail) : errorMessage, 200);
    }
}
