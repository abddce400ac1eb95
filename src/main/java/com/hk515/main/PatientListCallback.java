package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.PatientInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.AppUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * Parses a patient list with PatientApi.parsePatients and posts it to the Handler as what 1001
 * with a true flag. A list with entries is first passed to AppUtils.sortFriends. Request and
 * operation failures post what 1002 with a false flag and error text.
 */
final class PatientListCallback implements ResponseCallBack {
    final Handler handler;
    final Activity activity;

    PatientListCallback(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        List<PatientInfo> list = PatientApi.parsePatients(result);
        if(list != null && list.size() > 0) {
            // The same list object is posted afterwards, so the handler receives it after
            // sortFriends has run on it.
            AppUtils.sortFriends(list);
        }
        // A null or empty parse result is still posted as success, unchanged.
        RequestHelper.sendResultMessage(handler, 1001, true, list, 0);
    }

    @Override
    public void onRequestFailure(HttpException errormsg, String resultFail) {
        // The raw failure text is logged, but the handler only receives the generic request_fail
        // message.
        LogUtils.logError(resultFail);
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        RequestHelper.sendResultMessage(handler, 1002, false, StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg, 200);
    }
}
