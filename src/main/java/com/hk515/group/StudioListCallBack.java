/*
 * Parses the ReturnData array into DoctorInfo rows using parseDoctorInfo with the flag true, and
 * posts them to the handler under the caller's what code, logging the whole response first. A
 * present but empty array posts success with null. A missing array is treated as an operation
 * failure, unlike the other list callbacks here, which report success.
 */
package com.hk515.group;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class StudioListCallBack implements ResponseCallBack
{

    final Handler handler;
    final int what;
    final Activity activity;

    StudioListCallBack(Handler handler, int what, Activity activity)
    {
        this.handler = handler;
        this.what = what;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj)
    {
        JSONArray arrays = obj.optJSONArray("ReturnData");
        LogUtils.logError(obj.toString());
        if (arrays != null)
        {
            List<DoctorInfo> folderInfos = new ArrayList<>();
            for (int i = 0; i < arrays.length(); i++)
            {
                JSONObject item = arrays.optJSONObject(i);
                DoctorInfo folder = DoctorRequests.parseDoctorInfo(item, true);
                folderInfos.add(folder);
            }
            // Zero elements become null; for example, [] posts success with null.
            RequestHelper.sendResultMessage(handler, what, true, folderInfos.size() > 0 ? folderInfos : null, 0);
        }
        else
        {
            // An empty message makes the failure use the generic request-fail string.
            onOperationFailure("");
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
