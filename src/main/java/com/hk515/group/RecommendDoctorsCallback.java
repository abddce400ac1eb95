/*
 * Turns a recommended-doctors reply into a list of DoctorInfo and reports it to the Handler under
 * the caller's request code. Each element of ReturnData.RecommendDoctors is parsed with
 * DoctorRequests.parseDoctorInfo. A missing ReturnData or a transport failure goes to
 * onOperationFailure, which falls back to the localized request_fail text when the message is
 * empty.
 */
package com.hk515.group;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class RecommendDoctorsCallback implements ResponseCallBack {

    final Handler handler;
    final int requestCode;
    final Activity activity;

    RecommendDoctorsCallback(Handler handler, int requestCode, Activity activity) {
        this.handler = handler;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        JSONObject dataObj = response.optJSONObject("ReturnData");
        if (dataObj != null) {
            JSONArray array = dataObj.optJSONArray("RecommendDoctors");
            // A missing or empty array still counts as success and is reported with a null
            // payload, so the receiver must accept null as an empty result.
            if (array != null && array.length() > 0) {
                final List<DoctorInfo> doctors = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // An element that is not a JSON object still adds an entry, because
                    // parseDoctorInfo returns an unfilled DoctorInfo for null.
                    DoctorInfo friend = DoctorRequests.parseDoctorInfo(array.optJSONObject(i), false);
                    // Pinyin is not derived here (needPinYin is false), so the letter is set
                    // explicitly to an empty string on every entry.
                    friend.setFirstPinYin("");
                    doctors.add(friend);
                }
                RequestHelper.sendResultMessage(handler, requestCode, true, doctors, 50);
            } else {
                RequestHelper.sendResultMessage(handler, requestCode, true, null, 50);
            }
        } else {
            onOperationFailure("");
        }
    }

    @Override
    public void onRequestFailure(HttpException ex, String message) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String message) {
        RequestHelper.sendResultMessage(handler, requestCode, false, StringUtils.isEmpty(message) ? activity.getResources().getString(R.string.request_fail) : message, 200);
    }
}
