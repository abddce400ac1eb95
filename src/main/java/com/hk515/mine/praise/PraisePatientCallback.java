/*
 * Turns the praise-list server reply into exactly one result message on the given handler. Any
 * reply that has a ReturnData object counts as success: it sends either the parsed patients or
 * null when the array is missing or empty. A missing ReturnData and any HTTP failure both go
 * through onOperationFailure. That method sends a failure message carrying the text passed in, or
 * the app's request_fail string when that text is empty.
 */
package com.hk515.mine.praise;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.PatientInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * @description：赞我的Callback
 */
final class PraisePatientCallback implements ResponseCallBack {

    final Handler handler;
    final int requestCode;
    final Activity activity;

    PraisePatientCallback(Handler handler, int requestCode, Activity activity) {
        this.handler = handler;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        JSONObject returnObj = jsonObject.optJSONObject("ReturnData");
        if(returnObj != null) {
            JSONArray patientsArray = returnObj.optJSONArray("PraisePatientUsers");
            if(patientsArray != null && patientsArray.length()>0){
                ArrayList<PatientInfo> list = new ArrayList<>();
                for(int cnt=0;cnt<patientsArray.length();cnt++){
                    list.add(PraiseApi.parsePatientInfo(patientsArray.optJSONObject(cnt)));
                }
                RequestHelper.sendResultMessage(handler, requestCode, true, list, 100);
            } else {
                // An empty page is reported as success with null data, not as a failure.
                RequestHelper.sendResultMessage(handler, requestCode, true, null, 100);
            }
        } else {
            onOperationFailure("");
        }
    }

    @Override
    public void onRequestFailure(HttpException e, String msg) {
        // The HTTP exception and its message are dropped, so the user only sees the generic
        // failure text.
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        RequestHelper.sendResultMessage(handler, requestCode, false, StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg, 200);
    }

}
