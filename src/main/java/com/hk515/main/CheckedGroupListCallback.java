/*
 * Converts a group-list reply into GroupingInfo objects and posts the list to the Handler as what
 * 1001 with a true flag. Each group's checked flag is copied from its entry's IsExistThisGroup
 * field. Request and operation failures both post what 1002 with a false flag and error text.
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

final class CheckedGroupListCallback implements ResponseCallBack {
    final Handler handler;
    final Activity activity;

    CheckedGroupListCallback(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jObjResult) {
        // optJSONArray returns null when ReturnData is missing or is not an array. In that case no
        // message is sent, so the handler hears neither success nor failure.
        JSONArray array = jObjResult.optJSONArray("ReturnData");
        LogUtils.logError(jObjResult.toString());
        if(array != null){
            List<GroupingInfo> mlist = new ArrayList<>();
            // Each array element becomes one GroupingInfo, and missing fields become empty strings
            // or false. Example: {"GroupName":"A","GroupId":"7","IsExistThisGroup":true} gives
            // name "A", id "7" and checked true.
            for (int i = 0; i < array.length(); i++) {
                GroupingInfo gInfo = new GroupingInfo();
                JSONObject job=array.optJSONObject(i);
                gInfo.setGroupingname(job.optString("GroupName"));
                gInfo.setGroupId(job.optString("GroupId"));
                gInfo.setChecked(job.optBoolean("IsExistThisGroup"));
                mlist.add(gInfo);
            }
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
        // An empty msg, which onRequestFailure always passes, is replaced by the request_fail
        // resource text.
        RequestHelper.sendResultMessage(handler, 1002, false, StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg, 200);
    }
}
