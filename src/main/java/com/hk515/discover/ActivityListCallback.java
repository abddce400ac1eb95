/*
 * Turns an activity-list response into parsed entries and posts them to a Handler as message 1001.
 * onSuccess runs each element of the "ReturnData" array through DiscoverRequests.parseActivity and
 * appends the results to the list the caller passed in. That list is therefore shared with the
 * caller and grows across calls. Both failure paths end in onOperationFailure, which posts 1001
 * with a false flag and a message string.
 */
package com.hk515.discover;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class ActivityListCallback implements ResponseCallBack {


    /**
     * Caller-owned list. Entries are appended and never cleared here, so clearing between pages is
     * left to the caller.
     */
    final List resultList;
    final Handler handler;
    final Activity activity;

    ActivityListCallback(List list, Handler handler, Activity activity) {
        this.resultList = list;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object) {
        JSONArray array = object.optJSONArray("ReturnData");
        LogUtils.logError(object.toString());
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                resultList.add(DiscoverRequests
                        .parseActivity(jsonObject));
            }
            RequestHelper.sendResultMessage(handler, 1001,
                    true, resultList, 0);
        } else {
            // A missing or empty array still reports success, but with a null payload instead of a
            // list.
            RequestHelper.sendResultMessage(handler, 1001, true, null, 0);
        }

    }

    @Override
    public void onRequestFailure(HttpException e, String msg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        RequestHelper.sendResultMessage(handler,
                1001, false,
                StringUtils.isEmpty(msg) ? activity.getResources()
                        .getString(R.string.request_fail) : msg,
                200);
    }

}
