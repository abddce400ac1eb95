/*
 * Turns the reset-password reply into a handler message. Success carries no payload because
 * SecondActivityHandler checks only the outcome. Transport errors and server failures become a
 * failure message with the server text or the generic request_fail string.
 */
package com.hk515.base.find_password;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class ResetPasswordCallBack implements ResponseCallBack
{
    final Handler handler;
    final int requestCode;
    final Activity activity;
    
    ResetPasswordCallBack(Handler handler, int requestCode, Activity activity)
    {
        this.handler = handler;
        this.requestCode = requestCode;
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(JSONObject object)
    {
        RequestHelper.sendResultMessage(handler, requestCode, true, null, 100);
    }
    
    @Override
    public void onRequestFailure(HttpException ex, String msg)
    {
        // The exception details are dropped; the empty string selects the generic request_fail
        // text.
        onOperationFailure("");
    }
    
    @Override
    public void onOperationFailure(String msg)
    {
        RequestHelper.sendResultMessage(handler, requestCode, false, StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg, 200);
    }
}
