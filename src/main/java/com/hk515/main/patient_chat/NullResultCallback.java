/*
 * Works like the entity-carrying adapter, except that success posts a null object. Receivers learn
 * only that the call succeeded, not any data. Failures post an error text under the same what
 * code.
 */
package com.hk515.main.patient_chat;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

/** ResponseCallBack 回调的适配器 */
final class NullResultCallback implements ResponseCallBack {
    final Handler handler;
    final int what;
    final Activity activity;

    NullResultCallback(Handler handler, int what, Activity activity) {
        this.handler = handler;
        this.what = what;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        RequestHelper.sendResultMessage(handler, what, true, null, 0);
    }

    @Override
    public void onRequestFailure(HttpException e, String errorInfo) {
        // The exception and errorInfo are ignored, and the empty string makes onOperationFailure
        // substitute the generic request_fail text.
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        if (StringUtils.isEmpty(msg)) {
            msg = activity.getResources().getString(R.string.request_fail);
        }
        RequestHelper.sendResultMessage(handler, what, false, msg, 200);
    }
}
