/*
 * Turns the has-withdrawal-password reply into a Drawcash and posts it to the caller's handler
 * under the caller's responseCode; AddBankAccountHandler reads it in case 6. Every path passes 100
 * as the last argument to sendResultMessage, and failures go through onOperationFailure.
 */
package com.hk515.mine.my_wallet;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.Drawcash;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * 描述：医生查询是否设置过提现密码
 */

final class HasSetDrawCashPasswordCallback implements ResponseCallBack {
    final Handler handler;
    final int responseCode;
    final Activity activity;

    HasSetDrawCashPasswordCallback(Handler handler, int responseCode, Activity activity) {
        this.handler = handler;
        this.responseCode = responseCode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        JSONObject json = response.optJSONObject("ReturnData");
        // When ReturnData is missing, the message is still marked successful but carries a null
        // obj.
        if (json != null) {
            Drawcash data = new Drawcash();
            // optBoolean yields false when HasSet is missing, so the receiver then sees no
            // password set.
            data.setHasSet(json.optBoolean("HasSet"));
            data.setIdentityCardNumber(json.optString("IdentityCardNumber"));
            RequestHelper.sendResultMessage(handler, responseCode, true, data, 100);
        } else {
            RequestHelper.sendResultMessage(handler, responseCode, true, null, 100);
        }
    }

    @Override
    public void onRequestFailure(HttpException ex, String errorInfo) {
        // A network failure drops errorInfo and passes an empty string, so the generic
        // request_fail text is what gets reported.
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String des) {
        // An empty description is replaced by the request_fail string before it is posted.
        des = StringUtils.isEmpty(des) ? activity.getResources().getString(R.string.request_fail) : des;
        RequestHelper.sendResultMessage(handler, responseCode, false, des, 100);
    }
}
