/*
 * Parses one plus mark's detail from ReturnData into a PlusMarkInfo and posts it to the Handler as
 * what 721 with a true flag. The detail includes patient, registration id, notes, periods, chat
 * id, date and whether it can be cancelled. Request and operation failures post what 1002 with a
 * false flag and error text.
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

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class PlusMarkDetailCallback implements ResponseCallBack {
    final Handler handler;
    final Activity activity;

    PlusMarkDetailCallback(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jObjResult) {
        // A null result, or a ReturnData that is missing or not an object, sends no message at
        // all, so the handler gets no reply in those cases.
        if(jObjResult != null) {
            JSONObject jobj = jObjResult.optJSONObject("ReturnData");
            LogUtils.logError(jObjResult.toString());
            if(jobj != null) {
                PlusMarkInfo info = new PlusMarkInfo();
                info.setPatientName(jobj.optString("PatientName"));
                info.setPatientUserId(jobj.optString("PatientUserId"));
                info.setApplyRegistrationNumberId(jobj.optString("ApplyRegistrationNumberId"));
                info.setNotes(jobj.optString("Notes"));
                info.setHourPeriods(jobj.optString("HourPeriods"));
                // The reply key PatientChatId is stored through setChatId.
                info.setChatId(jobj.optString("PatientChatId"));
                info.setAdditionDateTime(jobj.optString("AdditionDateTime"));
                // A missing IsCanCancel defaults to false, so the mark is treated as not
                // cancellable unless the server says otherwise.
                info.setIsCanCancel(jobj.optBoolean("IsCanCancel", false));
                RequestHelper.sendResultMessage(handler, 721, true, info, 0);
            }
        }
    }

    @Override
    public void onRequestFailure(HttpException errormsg, String resultFail) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        // The empty msg from onRequestFailure is replaced with the request_fail resource text.
        RequestHelper.sendResultMessage(handler, 1002, false, StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg, 200);
    }
}
