/*
 * Reports a request whose response body is ignored. Any success posts success with no object, and
 * a failure of the request or of the operation posts a failure message to the same handler and
 * what code.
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

/**
 * 通用回调函数
 */
final class SimpleResultCallBack implements ResponseCallBack
{

    final Activity activity;
    final Handler handler;

    final int what;

    SimpleResultCallBack(Handler handler, int what, Activity activity)
    {
        this.handler = handler;
        this.what = what;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj)
    {
        RequestHelper.sendResultMessage(handler, what, true, null, 100);
    }

    @Override
    public void onRequestFailure(HttpException e, String s)
    {
        // The HttpException and its text are dropped, so network errors show only the generic
        // request-fail string.
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errorMessage)
    {
        RequestHelper.sendResultMessage(handler, what, false, StringUtils.isEmpty(errorMessage) ? activity.getResources().getString(R.string.request_fail) : errorMessage, 200);
    }
}
