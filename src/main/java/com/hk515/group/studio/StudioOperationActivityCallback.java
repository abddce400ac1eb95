/*
 * Reports a studio operation's outcome to a handler without reading the response body: success
 * carries a null payload, and failure carries the server message or the activity's request_fail
 * string. The success message passes 0 as its last argument where the failure message passes 200.
 */
package com.hk515.group.studio;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class StudioOperationActivityCallback implements ResponseCallBack {
    final Handler handler;
    final int what;
    final Activity activity;

    StudioOperationActivityCallback(Handler handler, int what, Activity activity) {
        this.handler = handler;
        this.what = what;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        RequestHelper.sendResultMessage(handler, what, true, null,
                0);
    }

    @Override
    public void onRequestFailure(HttpException error, String msg) {
        // The empty text makes request errors fall back to request_fail.
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        RequestHelper.sendResultMessage(handler, what, false, StringUtils.isEmpty(msg) ?
                        activity.getResources().getString(R.string.request_fail) : msg,
                200);
    }
}
