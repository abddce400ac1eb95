/*
 * Reports the result of adding patients to or removing them from a group. The type given at
 * construction is the same value sent as Type in the request, and it picks the success code: 0
 * posts 88 and 1 posts 321, both with no payload. Failures post code 7 with the server message or
 * the request_fail string.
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

/**
 *  分组中添加患者,删除
 */
final  class PatientGroupsCallback implements ResponseCallBack {
    final Handler handler;
    final Activity activity;
    final int type;

    PatientGroupsCallback(int index,Handler handler, Activity activity) {
        this.type=index;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if(response != null){
            LogUtils.logError(response.toString());
            // Any other type value, or a null response, sends no message at all.
            switch (type){
                case 0:
                    RequestHelper.sendResultMessage(handler, 88, true, null, 0);
                    break;
                case 1:
                    RequestHelper.sendResultMessage(handler, 321, true, null, 0);
                    break;
            }
        }
    }

    @Override
    public void onRequestFailure(HttpException ex, String errorMsg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String message) {
        LogUtils.logError(message);
        RequestHelper.sendResultMessage(handler, 7, false,
                StringUtils.isEmpty(message) ? activity.getResources().getString(R.string.request_fail) : message, 200);
    }

}
