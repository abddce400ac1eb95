/*
 * Turns the outcome of a request that returns only a status into one handler message tagged with
 * the caller's what code. Success carries no object. Both transport and operation failures become
 * a failure message carrying either the server's text or the app's generic request-fail string.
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
 * 只需返回状态，无数据返回
 */
final class ActionResultCallBack implements ResponseCallBack
{

    final Handler handler;
    final int what;
    final Activity activity;

    ActionResultCallBack(Handler handler, int what, Activity activity)
    {
        this.handler = handler;
        this.what = what;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj)
    {
        RequestHelper.sendResultMessage(handler, what, true, null, 50);
    }

    @Override
    public void onRequestFailure(HttpException e, String s)
    {
        // Transport errors drop the exception and fall through to the generic failure text.
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errorMessage)
    {
        RequestHelper.sendResultMessage(handler, what, false, StringUtils.isEmpty(errorMessage) ? activity.getResources().getString(R.string.request_fail) : errorMessage, 200);
    }
}
