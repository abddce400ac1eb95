/*
 * Converts the ReturnData array into a list of DoctorInfo through DoctorRequests.parseDoctorInfo
 * with the flag false, and posts it as a success to the caller's handler and what code. An empty
 * or missing array is also reported as success but with a null object, so the receiver must check
 * for null rather than for an empty list. Request and operation failures both post a failure with
 * text.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class DoctorInfoListCallBack implements ResponseCallBack
{

    final Handler handler;
    final int what;
    final Activity activity;

    DoctorInfoListCallBack(Handler handler, int what, Activity activity)
    {
        this.handler = handler;
        this.what = what;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj)
    {
        JSONArray arrays = obj.optJSONArray("ReturnData");
        if (arrays != null && arrays.length() > 0)
        {
            List<DoctorInfo> doctors = new ArrayList<>();
            for (int i = 0; i < arrays.length(); i++)
            {
                JSONObject item = arrays.optJSONObject(i);
                // The false flag matches the other doctor list callbacks; StudioListCallBack
                // passes true.
                DoctorInfo doctor = DoctorRequests.parseDoctorInfo(item, false);
                doctors.add(doctor);
            }
            RequestHelper.sendResultMessage(handler, what, true, doctors, 0);
        }
        else
        {
            RequestHelper.sendResultMessage(handler, what, true, null, 200);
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
