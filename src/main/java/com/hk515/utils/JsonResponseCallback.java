/*
 * Turns an xUtils string response into calls on a ResponseCallBack. A response body is parsed as
 * JSON and routed to onSuccess or onOperationFailure, and a transport error goes to
 * onRequestFailure. An HTTP 401 with a live Activity instead shows a login dialog, and
 * LoginRedirectListener reads this object's contextRef to handle it.
 */
package com.hk515.utils;

import android.app.Activity;
import android.content.Context;

import com.hk515.entity.ResponseCallBack;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

final class JsonResponseCallback implements Callback.CommonCallback<String> {
    final String url;
    final ResponseCallBack responseCallBack;
    /**
     * Held weakly, so it may be empty by the time a response arrives.
     */
    final WeakReference<Context> contextRef;

    JsonResponseCallback(String url, ResponseCallBack responseCallBack, WeakReference<Context> contextRef) {
        this.url = url;
        this.responseCallBack = responseCallBack;
        this.contextRef = contextRef;
    }

    @Override
    public void onSuccess(String result) {
        handleResponse(result);
    }

    public void handleResponse(String result) {
        LogUtils.logInfo("response", url + "\n" + result);
        try {
            JSONObject jObject = new JSONObject(result);
            boolean isSuccess = jObject.optBoolean("IsSuccess");
            // Success needs IsSuccess true and a ReturnData key. Otherwise the callback gets
            // ReturnMessage, which optString turns into an empty string when absent.
            if (isSuccess && jObject.has("ReturnData")) {
                responseCallBack.onSuccess(jObject);
            } else {
                responseCallBack.onOperationFailure(jObject.optString("ReturnMessage"));
            }
        } catch (Exception e) {
        	// Reached on malformed JSON, and also when the callback's own onSuccess throws.
        	responseCallBack.onOperationFailure("JSON数据解析失败！");
            LogUtils.logException(e);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtils.logError("handler response error", "error --> " + ex.getMessage() + " url --> " + url);
        LogUtils.logException("handler response error", ex);
        // A collected or non-Activity context sends a 401 down the generic failure path instead.
        if (ex instanceof HttpException && ((HttpException) ex).getCode() == 401 && contextRef.get() instanceof Activity) { //认证失败 代表 未登录或错误 跳转登录
            DialogHelper.showSingleButtonDialog(
                    (Activity) contextRef.get(), 
                    0, 
                    "账号错误，请重新登录", 
                    "好的", 
                    new LoginRedirectListener(this));
        } else {
            // The original status code is dropped; callers receive a new HttpException with code
            // 0.
            responseCallBack.onRequestFailure(new HttpException(0, ex.getMessage()), ex.getMessage());
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
