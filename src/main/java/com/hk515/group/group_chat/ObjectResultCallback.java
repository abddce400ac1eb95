/*
 * Reports only whether a request succeeded. On success it posts the object given at construction
 * and ignores the response body. On any failure it posts null.
 */
package com.hk515.group.group_chat;

import android.os.Handler;

import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class ObjectResultCallback implements ResponseCallBack {
    final Handler handler;
    final int requestCode;
    final Object result;

    ObjectResultCallback(Handler handler, int requestCode, Object result) {
        this.handler = handler;
        this.requestCode = requestCode;
        this.result = result;
    }

    @Override
    public void onSuccess(JSONObject result) {
        RequestHelper.sendResultMessage(handler, requestCode, true, this.result, 0);
    }

    @Override
    public void onRequestFailure(HttpException e, String errMsg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errMsg) {
        RequestHelper.sendResultMessage(handler, requestCode, false, null, 200);
    }
}
