/*
 * Confirms a group rename to a Handler. The requested name is stored when the callback is built
 * and, on a non-null reply, posted back under code 123 without the response body being read.
 * Failures post code 1002 with the server text or the request_fail string.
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
 * 修改分组名称
 */
final class UpdateGroupCallback implements ResponseCallBack{
    final Handler handler;
    final Activity activity;
    final String groupName;

    UpdateGroupCallback(Handler handler, String name, Activity activity) {
        this.handler = handler;
        this.groupName = name;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response != null) {
            RequestHelper.sendResultMessage(handler, 123, true, groupName, 0);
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
