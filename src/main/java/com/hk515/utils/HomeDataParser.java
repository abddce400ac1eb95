/*
 * Copies the ReturnData object of a home-data response into static AppConfig fields (counts,
 * new-version info and two URLs), marks the user as logged in, and returns the response unchanged
 * so it can continue along an Rx chain.
 */
package com.hk515.utils;

import com.hk515.utils.rxtest.ApiResponse;

import org.json.JSONObject;

import rx.functions.Func1;

final class HomeDataParser implements Func1<ApiResponse, ApiResponse> {
    @Override
    public ApiResponse call(ApiResponse response) {
        JSONObject returnData = response.json.optJSONObject("ReturnData");
        // optInt gives 0 for a missing or non-numeric field, so absent counts reset to zero.
        AppConfig.doctorCount = returnData.optInt("DoctorCount");
        AppConfig.patientCount = returnData.optInt("PatientCount");
        AppConfig.scheduleCount = returnData.optInt("ScheduleCount");
        AppConfig.activeCount = returnData.optInt("ActiveCount");
        AppConfig.praiseCount = returnData.optInt("PraiseCount");
        AppConfig.appraiseCount = returnData.optInt("AppraiseCount");
        AppConfig.questionnaireCount = returnData.optInt("QuestionnaireCount");
        AppConfig.hasNewVersion = returnData.optBoolean("HasNewVersion");
        AppConfig.versionName = RequestHelper.getJsonString(returnData, "VersionName");
        if (AppConfig.hasNewVersion) {
            // A version whose "IsShow_<versionName>" preference is false is hidden; a missing key
            // defaults to true, so a new version still shows.
            if (!AppConfig.getPrefs().getBoolean("IsShow_" + AppConfig.versionName, true)) {
                AppConfig.hasNewVersion = false;
            }
        }
        AppConfig.url = returnData.optString("BPToolUrl");
        AppConfig.bmjUrl = returnData.optString("BPChatUrl");
        AppConfig.isLoggedIn = true;
        return response;
    }
}
