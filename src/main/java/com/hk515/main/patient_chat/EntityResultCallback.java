/*
 * Adapts a ResponseCallBack request to Handler messages. Each outcome is posted to the given
 * handler under the fixed what code. On success it carries the entity supplied at construction,
 * not anything parsed from the JSON, and on failure it carries an error text.
 */
package com.hk515.main.patient_chat;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.BaseEntity;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

/** ResponseCallBack 回调的适配器 */
final class EntityResultCallback implements ResponseCallBack {
    final Handler handler;
    final int what;
    final BaseEntity entity;
    final Activity activity;

    EntityResultCallback(Handler handler, int what, BaseEntity entity, Activity activity) {
        this.handler = handler;
        this.what = what;
        this.entity = entity;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        RequestHelper.sendResultMessage(handler, what, true, entity, 50);
    }

    @Override
    public void onRequestFailure(HttpException e, String errorInfo) {
        // The exception and errorInfo are dropped, and the empty string forces the generic
        // request_fail text.
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        // An empty message falls back to the request_fail string. Success and failure pass
        // different trailing numbers to sendResultMessage, 50 and 200.
        if (StringUtils.isEmpty(msg)) {
            msg = activity.getResources().getString(R.string.request_fail);
        }
        RequestHelper.sendResultMessage(handler, what, false, msg, 200);
    }
}
