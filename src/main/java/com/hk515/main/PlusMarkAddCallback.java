/*
 * Keeps the values sent with a plus-mark add request so that, on success, it can build a
 * PlusMarkInfo from them. The server reply adds only the ReturnData boolean. The built object is
 * posted as what 1001, and a false reply or any failure posts what 1002 with error text.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.PlusMarkInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class PlusMarkAddCallback implements ResponseCallBack {
    /**
     * The fields from here through notes are copied into the posted PlusMarkInfo as-is. The
     * handler sees the values that were sent, not values read back from the server.
     */
    final String patientUserId;
    final String hourPeriods;
    final int hourPeriodType;
    final String additionDateTime;
    final String notes;
    final Handler handler;
    final Activity activity;

    PlusMarkAddCallback(String patientUserId, String hourPeriods, int hourPeriodType,
                        String additionDateTime, String notes, Handler handler, Activity activity) {
        this.patientUserId = patientUserId;
        this.hourPeriods = hourPeriods;
        this.hourPeriodType = hourPeriodType;
        this.additionDateTime = additionDateTime;
        this.notes = notes;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // A missing or non-boolean ReturnData counts as false, which leads to onOperationFailure
        // with an empty msg and so to the request_fail text.
        boolean flag = result.optBoolean("ReturnData");
        if(flag) {
            PlusMarkInfo pInfo = new PlusMarkInfo();
            pInfo.setPatientUserId(patientUserId);
            pInfo.setHourPeriods(hourPeriods);
            pInfo.setHourPeriodType(hourPeriodType);
            pInfo.setAdditionDateTime(additionDateTime);
            pInfo.setNotes(notes);
            // No id is set on this PlusMarkInfo, because the reply carries none to copy.
            RequestHelper.sendResultMessage(handler, 1001, true, pInfo, 0);
        } else
            onOperationFailure("");
    }

    @Override
    public void onRequestFailure(HttpException errormsg, String resultFail) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        // onRequestFailure and the false branch both pass an empty msg, so both show the
        // request_fail resource text.
        RequestHelper.sendResultMessage(handler, 1002, false, StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg, 200);
    }
}
