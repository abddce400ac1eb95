/*
 * Reads plus-type details from ReturnData into a PatientInfo and posts it to the Handler as what
 * 888 with a true flag. It takes only a Handler and no Activity. Both failure paths merely log the
 * failure text, so on failure the handler receives no message.
 */
package com.hk515.main;

import android.os.Handler;

import com.hk515.entity.PatientInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class PlusTypeInfoCallback implements ResponseCallBack {
    final Handler handler;

    PlusTypeInfoCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // Stays null when ReturnData is missing or not an object, and what 888 is still posted
        // with that null payload.
        PatientInfo pInfo = null;
        LogUtils.logError(result.toString());
        if(result != null) {
            JSONObject object = result.optJSONObject("ReturnData");
            if(object != null) {
                pInfo = new PatientInfo();
                pInfo.setName(object.optString("TypeName"));
                // PatientInfo fields are reused for other data: ReturnDate goes into the plus
                // sign, QueryId into the id, Type into the state and LinkTag into the spell name.
                pInfo.setPlusSign(object.optString("ReturnDate"));
                pInfo.setId(object.optString("QueryId"));
                pInfo.setState(object.optInt("Type"));
                pInfo.setSpellName(object.optString("LinkTag"));
                pInfo.setHourPeriods(object.optString("HourPeriods"));
                pInfo.setNotes(object.optString("Notes"));
            }
        }
        RequestHelper.sendResultMessage(handler, 888, true, pInfo, 0);
    }

    @Override
    public void onRequestFailure(HttpException errormsg, String resultFail) {
        // Unlike the other callbacks, this passes the raw failure text on, so it is what gets
        // logged.
        onOperationFailure(resultFail);
    }

    @Override
    public void onOperationFailure(String msg) {
        LogUtils.logError(msg);
    }
}
