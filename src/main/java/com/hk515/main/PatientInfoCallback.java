/*
 * Maps a single patient's ReturnData object onto a PatientInfo and posts it to the Handler as what
 * 1001 with a true flag. It fills id, name, avatar, sex, age, state, chat id and a combined
 * location. Request and operation failures post what 1002 with a false flag and error text.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.PatientInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class PatientInfoCallback implements ResponseCallBack {
    final Handler handler;
    final Activity activity;

    PatientInfoCallback(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // Stays null when ReturnData is missing or not an object, yet what 1001 is still posted
        // with a true flag. The handler must therefore accept a null PatientInfo on success.
        PatientInfo pInfo = null;
        LogUtils.logError(result.toString());
        if(result != null) {
            JSONObject object = result.optJSONObject("ReturnData");
            if(object != null) {
                pInfo = new PatientInfo();
                pInfo.setId(object.optString("UserId"));
                pInfo.setName(object.optString("PatientName"));
                pInfo.setPhotoUrl(object.optString("AvatarUrl"));
                // Sex, Age and Staus all fall back to 0 when the key is absent or not numeric.
                pInfo.setSex(object.optInt("Sex", 0));
                pInfo.setAge(object.optInt("Age"));
                pInfo.setState(object.optInt("Staus"));
                pInfo.setPatientChatId(object.optString("PatientChatId"));
                // Province and city are joined with no separator. Example: "A" and "B" give a city
                // field of "AB".
                String province = RequestHelper.getJsonString(object, "ProviceName");
                String city = RequestHelper.getJsonString(object, "CityName");
                pInfo.setCity(province+city);
            }
        }
        RequestHelper.sendResultMessage(handler, 1001, true, pInfo, 0);
    }

    @Override
    public void onRequestFailure(HttpException errormsg, String resultFail) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        // The empty msg from onRequestFailure becomes the request_fail resource text.
        RequestHelper.sendResultMessage(handler, 1002, false, StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg, 200);
    }
}
