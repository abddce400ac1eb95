/*
 * Builds the praise-list request and turns each returned JSON entry into a PatientInfo.
 * loadPraisePatients posts the paging parameters to the endpoint and leaves the reply to
 * PraisePatientCallback, which calls parsePatientInfo for each array item.
 */
package com.hk515.mine.praise;

import android.app.Activity;
import android.os.Handler;

import com.hk515.entity.PatientInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;

import org.json.JSONObject;

/**
 * @description：赞我的API
 */

public class PraiseApi {

    public static void loadPraisePatients(Activity activity, Handler handler, final int msgType, int pageIndex, int pageSize) {
        ResponseCallBack callBack = new PraisePatientCallback(handler, msgType, activity);

        String url = "Appraise/QueryPraisePatientListByDoctorUserId";
        RequestHelper.postRequest(activity, RequestHelper.addIndexParams(null, pageIndex, pageSize), url, callBack);
    }

    public static PatientInfo parsePatientInfo(JSONObject patientObj) {
        PatientInfo patientInfo = new PatientInfo();

        // optString and optInt do not throw on a missing key: an absent name comes back empty and
        // an absent Sex comes back as 0.
        patientInfo.setName(patientObj.optString("PatientName"));
        patientInfo.setPhotoUrl(patientObj.optString("AvatarUrl"));
        patientInfo.setId(patientObj.optString("UserId"));
        patientInfo.setSex(patientObj.optInt("Sex"));

        return patientInfo;
    }

}
