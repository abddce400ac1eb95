/*
 * map step for DoctorAssistantActivity that reads ReturnData and sets isOnline and lastSessionId.
 * It puts the assistant alias in r.data and the head image in r.extra for VcardSyncFunc.
 */
package com.hk515.main;

import com.hk515.utils.rxtest.ApiResponse;

import org.json.JSONObject;

import rx.functions.Func1;

class UserInfoParseFunc implements Func1<ApiResponse, ApiResponse> {

    final DoctorAssistantActivity activity;

    UserInfoParseFunc(DoctorAssistantActivity act) {
        activity = act;
    }

    @Override
    public ApiResponse call(ApiResponse r) {
        JSONObject data = r.json.optJSONObject("ReturnData");
        // optBoolean yields false and optString an empty string for a missing key.
        activity.isOnline = data.optBoolean("IsWorkingTime");
        activity.lastSessionId = data.optString("Message");
        r.data = data.optString("AssistantAlias");
        r.extra = data.optString("AssistantHeadImg");
        return r;
    }
}
