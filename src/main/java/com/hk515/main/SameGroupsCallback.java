/*
 * Signals the result of placing one patient into a set of groups, as sent by
 * PatientApi.addOrDeleteSameGroupPatients. A non-null reply posts code 1457 without reading its
 * body, and a null reply posts nothing. Failures post code 1002 with the server text or the
 * request_fail string.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 *  患者加入多个分组
 */
final class SameGroupsCallback implements ResponseCallBack {
    final Handler handler;
    final Activity activity;

    SameGroupsCallback(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response != null) {
            RequestHelper.sendResultMessage(handler, 1457, true, null, 0);
        }
    }

    @Override
    public void onRequestFailure(HttpException ex, String errorMsg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String message) {
        RequestHelper.sendResultMessage(handler, 1002, false,
                StringUtils.isEmpty(message) ? activity.getResources().getString(R.string.request_fail) : message, 200);
    }

}
