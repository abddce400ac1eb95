/*
 * Builds one flat list from the ReturnData object. The list holds a header row named for
 * same-department doctors followed by those doctors, then a header row for same-hospital doctors
 * in other departments followed by those. Each doctor comes from
 * DoctorRequests.parseSimpleDoctorInfo and carries its section label as first pinyin. The list is
 * posted as success, or null when both sections are empty or the data is missing; failures post an
 * error message.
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * 同科同院医生
 */
final class SameDoctorCallBack implements ResponseCallBack
{

    final Handler handler;
    final int what;
    final Activity activity;

    SameDoctorCallBack(Handler handler, int what, Activity activity)
    {
        this.handler = handler;
        this.what = what;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj)
    {
        JSONObject dataObj = obj.optJSONObject("ReturnData");
        if (dataObj != null)
        {
            JSONArray sameDeptObj = dataObj.optJSONArray("SameHospitalAndSameDeptDoctors");
            // Raw list that mixes header rows and doctor rows, all of them DoctorInfo.
            ArrayList list = new ArrayList();
            if (sameDeptObj != null && sameDeptObj.length() > 0)
            {
                // A header is a bare DoctorInfo with only its name set, and it is added only when
                // its section has at least one doctor; for example, 0 same-department and 2
                // same-hospital doctors give 3 rows.
                DoctorInfo temp = new DoctorInfo();
                temp.setName("同科医生");
                list.add(temp);
                for (int i = 0; i < sameDeptObj.length(); i++)
                {
                    JSONObject best = sameDeptObj.optJSONObject(i);
                    temp = DoctorRequests.parseSimpleDoctorInfo(best);
                    temp.setFirstPinYin("同科医生");
                    list.add(temp);
                }
            }
            JSONArray sameHosOb = dataObj.optJSONArray("SameHospitalNotSameDeptDoctors");
            if (sameHosOb != null && sameHosOb.length() > 0)
            {
                DoctorInfo temp = new DoctorInfo();
                temp.setName("同院医生");
                list.add(temp);
                for (int i = 0; i < sameHosOb.length(); i++)
                {
                    JSONObject best = sameHosOb.optJSONObject(i);
                    temp = DoctorRequests.parseSimpleDoctorInfo(best);
                    temp.setFirstPinYin("同院医生");
                    list.add(temp);
                }
            }
            // An empty list is sent as null, matching the missing-data branch.
            RequestHelper.sendResultMessage(handler, what, true, list.size() > 0 ? list : null, 0);
        }
        else
        {
            RequestHelper.sendResultMessage(handler, what, true, null, 0);
        }
    }

    @Override
    public void onRequestFailure(HttpException e, String s)
    {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errorMessage)
    {
        RequestHelper.sendResultMessage(handler, what, false, StringUtils.isEmpty(errorMessage) ? activity.getResources().getString(R.string.request_fail) : errorMessage, 200);
    }
}
