/*
 * Reads the token from the ReturnData object of a token response and stores it on the activity.
 * When the token is non-empty, it is also saved in preferences with the current
 * DateUtils.currentDate() string, which CachedTokenOnSubscribe later compares to judge expiry.
 */
package com.hk515.bp;

import com.hk515.utils.DateUtils;
import com.hk515.utils.PreferenceUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.rxtest.ApiResponse;

import rx.functions.Func1;

class SaveTokenFunc implements Func1<ApiResponse, ApiResponse> {

    final BpWebActivity activity;

    SaveTokenFunc(BpWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public ApiResponse call(ApiResponse response) {
        // 获取token
        activity.token = response.json.optJSONObject("ReturnData") != null
                ? response.json.optJSONObject("ReturnData").optString("token") : "";

        // A missing ReturnData or token leaves activity.token empty and marks the response
        // unsuccessful. Nothing is written, so the previously stored token and date stay.
        if (StringUtils.isEmpty(activity.token)) {
            // token为空,返回false
            response.success = false;
        } else {
            // token不为空, 用新获取的token
            PreferenceUtils.putString("KEY_BP_TOKEN", activity.token);
            String currentDate = DateUtils.currentDate();
            PreferenceUtils.putString("KEY_BP_TOKEN_LAST_UPDATE", currentDate);
        }
        return response;
    }

}
