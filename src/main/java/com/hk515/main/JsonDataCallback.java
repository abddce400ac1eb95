/*
 * Forwards the ReturnData object of a reply to the Handler as what 1314 with a true flag, without
 * parsing it. Request and operation failures post what 1002 with a false flag and error text.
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

final class JsonDataCallback implements ResponseCallBack {

    final Handler handler;
    final Activity activity;

    JsonDataCallback(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        LogUtils.logError(result.toString());
        if(result != null) {
            // optJSONObject returns null when ReturnData is absent or not an object. The handler
            // can then receive a success message whose obj is null, so it must check obj before
            // using it.
            JSONObject object = result.optJSONObject("ReturnData");
            RequestHelper.sendResultMessage(handler, 1314, true, object, 0);
        }
    }

    @Override
    public void onRequestFailure(HttpException errormsg, String resultFail) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        // The empty msg from onRequestFailure is replaced by the request_fail resource text.
        RequestHelper.sendResultMessage(handler, 1002, false, StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg, 200);
    }
}
