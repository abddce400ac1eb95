/*
 * Parses a patient list with PatientApi.parsePatients and updates the activity's top bar title
 * with the patient count. It then posts the list under the caller-chosen messageWhat. Failures
 * post the same messageWhat with a false flag and error text, so the handler tells outcomes apart
 * by the flag, not by what.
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
import com.hk515.utils.TopBarUtils;

import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class MyPatientListCallback implements ResponseCallBack {
    final Activity activity;
    final Handler handler;
    /**
     * Shared by success and failure messages, unlike the fixed what 1002 used for failures
     * elsewhere in this package.
     */
    final int messageWhat;

    MyPatientListCallback(Activity activity, Handler handler, int messageWhat) {
        this.activity = activity;
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    @Override
    public void onSuccess(JSONObject result) {
        LogUtils.logError(result.toString());
        List<PatientInfo> list = PatientApi.parsePatients(result);
        // Example: three parsed patients give the title "我的患者(3)", while an empty list gives the
        // bare "我的患者".
        if(list != null && list.size() > 0) {
            TopBarUtils.createTopbarForActivity(activity).setTitle("我的患者("+list.size()+")");
        }else{
            TopBarUtils.createTopbarForActivity(activity).setTitle("我的患者");
        }
        // An empty list is posted as a null obj rather than an empty list, so the handler only
        // sees a list when it has entries.
        RequestHelper.sendResultMessage(handler, messageWhat, true, list.size()<=0 ? null : list, 1);
    }

    @Override
    public void onRequestFailure(HttpException errormsg, String resultFail) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        RequestHelper.sendResultMessage(handler, messageWhat, false, StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg, 200);
    }
}
