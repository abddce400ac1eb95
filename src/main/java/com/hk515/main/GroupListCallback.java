/*
 * Builds a list of GroupingInfo objects from a group-list reply and posts it to the Handler as
 * what 1001. It reads only the name and id of each group, not a checked flag. Request and
 * operation failures post what 1002 with a false flag and error text.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.GroupingInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class GroupListCallback implements ResponseCallBack {
    final Handler handler;
    final Activity activity;

    GroupListCallback(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jObjResult) {
        LogUtils.logError(jObjResult.toString());
        // A missing or non-array ReturnData makes array null, and then nothing is posted to the
        // handler.
        JSONArray array = jObjResult.optJSONArray("ReturnData");
        LogUtils.logError(jObjResult.toString());
        if(array != null){
            List<GroupingInfo> mlist = new ArrayList<>();
            // An empty array still posts what 1001, carrying an empty list rather than null.
            for (int i = 0; i < array.length(); i++) {
                GroupingInfo gInfo = new GroupingInfo();
                JSONObject job=array.optJSONObject(i);
                // optString returns an empty string for a missing GroupName or GroupId, so entries
                // with absent keys still appear with blank values.
                gInfo.setGroupingname(job.optString("GroupName"));
                gInfo.setGroupId(job.optString("GroupId"));
                mlist.add(gInfo);
            }
            LogUtils.logError("mlist.length:--" + mlist.size());
            RequestHelper.sendResultMessage(handler, 1001, true,
                    mlist, 0);
        }
    }

    @Override
    public void onRequestFailure(HttpException errormsg, String resultFail) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        // onRequestFailure passes an empty msg, so the request_fail resource text is sent instead.
        RequestHelper.sendResultMessage(handler, 1002, false, StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg, 200);
    }
}
