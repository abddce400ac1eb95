/*
 * Parses a page of plus marks from ReturnData.RegistrationNumbers into PlusMarkInfo objects and
 * posts the list to the Handler as what 1001 with a true flag. A reply without a ReturnData object
 * posts what 1003 with a false flag and no payload. Request and operation failures log the message
 * and post what 1002 with error text, so the handler sees three distinct outcomes.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.PlusMarkInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class PlusMarkListCallback implements ResponseCallBack {
    final Handler handler;
    final Activity activity;

    PlusMarkListCallback(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jObjResult) {
        // The list is nested one level down: ReturnData must be an object holding a
        // RegistrationNumbers array.
        JSONObject jObj = jObjResult.optJSONObject("ReturnData");
        if(jObj != null) {
            LogUtils.logError(jObjResult.toString());
            JSONArray array = jObj.optJSONArray("RegistrationNumbers");
            List<PlusMarkInfo> mlist = new ArrayList<>();
            // The null check sits in the loop condition, so a missing array ends the loop at once
            // and an empty list is still posted as success.
            for (int i = 0; array != null && i < array.length(); i++) {
                PlusMarkInfo pInfo = new PlusMarkInfo();
                JSONObject job = array.optJSONObject(i);
                // Fields missing from an entry become empty strings, or 0 for Sex and Age.
                pInfo.setAdditionDateTime(job.optString("AdditionDateTime"));
                pInfo.setHourPeriods(job.optString("HourPeriods"));
                pInfo.setSex(job.optInt("Sex"));
                pInfo.setPatientName(job.optString("PatientName"));
                pInfo.setAge(job.optInt("Age"));
                pInfo.setNotes(job.optString("Notes"));
                pInfo.setApplyRegistrationNumberId(job.optString("ApplyRegistrationNumberId"));
                mlist.add(pInfo);
            }
            RequestHelper.sendResultMessage(handler, 1001, true, mlist, 0);
        } else {
            // What 1003 carries no text, unlike what 1002, so the handler can react without
            // showing an error message.
            RequestHelper.sendResultMessage(handler, 1003, false, null, 0);
        }
    }

    @Override
    public void onRequestFailure(HttpException errormsg, String resultFail) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        // For request failures msg is empty, so an empty string is logged before the request_fail
        // text is sent.
        LogUtils.logError(msg);
        RequestHelper.sendResultMessage(handler, 1002, false, StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg, 200);
    }
}
