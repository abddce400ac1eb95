/*
 * Chat sync step, run on an io thread, that stores the sessions found in the response's ReturnData
 * object and returns the response unchanged. Doctor sessions are saved with chat type 2 and
 * patient sessions with type 1. When ReturnData is missing, nothing is saved.
 */
package com.hk515.utils;

import com.hk515.entity.User;
import com.hk515.utils.rxtest.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import rx.functions.Func1;

class SessionResponseTransform implements Func1<ApiResponse, ApiResponse> {
    final ChatSyncManager parent;
    final User user;

    SessionResponseTransform(ChatSyncManager parent, User user) {
        this.parent = parent;
        this.user = user;
    }

    @Override
    public ApiResponse call(ApiResponse apiResponse) {
        JSONObject data = apiResponse.json.optJSONObject("ReturnData");
        if (data != null) {
            // Both lists share one time value from DateUtils.formatAfterSeconds with -172800,
            // which is two days in seconds. Every imported message and conversation receives this
            // time.
            String time = DateUtils.formatAfterSeconds(-2 * 24 * 3600);
            JSONArray doctorSessionArray = data.optJSONArray("DoctorsSessionData");
            parent.saveSessions(2, time, doctorSessionArray, user);
            JSONArray patientSessionArray = data.optJSONArray("PaitentAndDoctorSessionData");
            parent.saveSessions(1, time, patientSessionArray, user);
        }
        return apiResponse;
    }
}
