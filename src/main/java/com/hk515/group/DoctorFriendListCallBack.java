/*
 * Parses a JSON array of doctors into DoctorInfo rows for the add-friend list and posts the list
 * to a handler under the caller's what code. Each row is marked with a fixed label and with a
 * state taken from IsAdded. Failures of either kind post an error message instead.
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

final class DoctorFriendListCallBack implements ResponseCallBack
{

    final Handler handler;
    final int what;
    final Activity activity;

    DoctorFriendListCallBack(Handler handler, int what, Activity activity)
    {
        this.handler = handler;
        this.what = what;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj)
    {
        JSONArray arrays = obj.optJSONArray("ReturnData");
        // The list is built before the check, so the empty case still posts an empty list rather
        // than null, unlike DoctorInfoListCallBack.
        List<DoctorInfo> doctors = new ArrayList<>();
        if (arrays != null && arrays.length() > 0)
        {
            for (int i = 0; i < arrays.length(); i++)
            {
                JSONObject item = arrays.optJSONObject(i);
                DoctorInfo doctor = DoctorRequests.parseDoctorInfo(item, false);
                // Every row gets the same first-pinyin value, whatever the doctor's name.
                doctor.setFirstPinYin("医客医生");
                //已添加显示"已通过"，否则显示"添加"
                doctor.setState(item.optBoolean("IsAdded") ? 1 : 4);
                doctors.add(doctor);
            }
            RequestHelper.sendResultMessage(handler, what, true, doctors, 0);
        }
        else
        {
            // An empty or absent array still reports success; only the last argument differs from
            // the non-empty branch.
            RequestHelper.sendResultMessage(handler, what, true, doctors, 100);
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
