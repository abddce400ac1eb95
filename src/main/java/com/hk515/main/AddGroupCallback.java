/*
 * Turns the server's reply to a create-group request into a Handler message. On success it builds
 * a GroupingInfo from the ReturnData object and sends it under code 998. Both failure paths send
 * one message under code 1002, carrying either the server's text or the app's request_fail string.
 * The Activity is kept only to read that string.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.GroupingInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 *  创建分组
 */
final class AddGroupCallback implements ResponseCallBack{
    final Handler handler;
    final Activity activity;

    AddGroupCallback(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // info stays null when ReturnData is absent, so the code 998 message can carry null
        // instead of a group, and receivers must allow for that.
        GroupingInfo info = null;
        JSONObject returnDataObject = response.optJSONObject("ReturnData");
        if (returnDataObject != null) {
            info = new GroupingInfo();
            info.setGroupingname(returnDataObject.optString("GroupName"));
            info.setGroupId(returnDataObject.optString("GroupId"));
        }
        RequestHelper.sendResultMessage(handler, 998, true, info, 0);
    }

    @Override
    public void onRequestFailure(HttpException ex, String errorMsg) {
        LogUtils.logError(errorMsg);
        // An empty message makes onOperationFailure fall back to the request_fail string, so the
        // network error text is only logged and never shown.
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String message) {
        RequestHelper.sendResultMessage(handler, 1002, false,
                StringUtils.isEmpty(message) ? activity.getResources().getString(R.string.request_fail) : message, 200);

    }
}
