/*
 * Delivers a studio's service evaluations to a handler: on success the ReturnData array goes
 * through WorkingGroupApi.parseServiceEvaluations and the result is sent as the payload; a failure
 * sends a message with a default text.
 */
package com.hk515.group.studio;

import android.os.Handler;

import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class StudioAppraisesCallback implements ResponseCallBack {
    final Handler handler;
    final int what;

    StudioAppraisesCallback(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // optJSONArray yields null when ReturnData is missing or not an array, and that null goes
        // straight to the parser.
        final JSONArray jsonArray = result.optJSONArray("ReturnData");
        RequestHelper.sendResultMessage(handler, what, true, WorkingGroupApi.parseServiceEvaluations(jsonArray),
                200);
    }

    @Override
    public void onRequestFailure(HttpException error, String msg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        // onRequestFailure passes "", so request errors always show the default text.
        RequestHelper.sendResultMessage(handler,what,false,StringUtils.isEmpty(msg)?"您的操作失败了！":msg,200);

    }
}
