/*
 * Turns the ReturnData array into a list of validation entries, each built by
 * DoctorRequests.parseValidateInfo, and posts it to the handler as a success under the caller's
 * what code. An empty or missing array posts success with a null object. Both failure paths post
 * an error message, using the generic request-fail string when the server gave none.
 */
package com.hk515.group;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class DoctorListCallBack implements ResponseCallBack
{

    final Handler handler;
    final int what;
    final Activity activity;

    DoctorListCallBack(Handler handler, int what, Activity activity)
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
            // The list is raw-typed, so its element type is whatever parseValidateInfo returns.
            ArrayList itemsList = new ArrayList<>();
            for (int i = 0; i < arrays.length(); i++)
            {
                JSONObject item = arrays.optJSONObject(i);
                itemsList.add(DoctorRequests.parseValidateInfo(item));
            }
            RequestHelper.sendResultMessage(handler, what, true, itemsList, 0);
        }
        else
        {
            // Success is reported with null, not with an empty list.
            RequestHelper.sendResultMessage(handler, what, true, null, 100);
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
