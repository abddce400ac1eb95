/*
 * Parses a member list response into doctor entries and posts it to the Handler under requestCode.
 * Failures carry a readable message, which falls back to the app's request_fail string.
 */
package com.hk515.group.group_chat;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.group.DoctorRequests;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class MemberListCallback implements ResponseCallBack {
    final Handler handler;
    final int requestCode;
    final Activity activity;

    MemberListCallback(Handler handler, int requestCode, Activity activity) {
        this.handler = handler;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        JSONArray array = result.optJSONArray("ReturnData");
        LogUtils.logError(result.toString());
        if (array != null) {
            // Holds one parsed entry per array element, in server order.
            ArrayList arrayList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                arrayList.add(DoctorRequests.parseDoctorInfo(array.optJSONObject(i), false));
            }
            // An empty ReturnData array counts as success with a null payload. The last argument
            // is 0 here but 200 on the failure path.
            RequestHelper.sendResultMessage(handler, requestCode, true, arrayList.size() > 0 ? arrayList : null, 0);
        } else {
            // A missing or non-array ReturnData is reported as a failure, not as an empty list.
            onOperationFailure("");
        }
    }

    @Override
    public void onRequestFailure(HttpException e, String errMsg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errMsg) {
        // An empty errMsg, which the two internal callers always pass, becomes the request_fail
        // string, so the handler never gets a blank error.
        RequestHelper.sendResultMessage(handler, requestCode, false,
                StringUtils.isEmpty(errMsg) ? activity.getResources().getString(R.string.request_fail) : errMsg,
                200);
    }
}
