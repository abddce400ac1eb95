/*
 * Turns the area-list response of RegisterRequests.queryAreas into a Handler message. Each element
 * of the ReturnData array becomes an Area through RegisterRequests.parseArea. Every outcome,
 * success or failure, is posted through RequestHelper.sendResultMessage under the requestCode the
 * caller supplied.
 */
package com.hk515.base.register;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.Area;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class AreaCallBack implements ResponseCallBack {
    final Handler handler;
    final int requestCode;
    final Activity activity;

    AreaCallBack(Handler handler, int requestCode, Activity activity) {
        this.handler = handler;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) {
        // optJSONArray gives null both when ReturnData is absent and when it is not an array, and
        // that case is treated as a failure. An empty array counts as success with a null payload,
        // not an empty list, so receivers must check for null.
        JSONArray array = json.optJSONArray("ReturnData");
        if(array != null) {
            if(array.length() > 0) {
                List<Area> areas = new ArrayList<>();
                for(int i=0; i<array.length(); i++) {
                    areas.add(RegisterRequests.parseArea(array.optJSONObject(i)));
                }
                RequestHelper.sendResultMessage(handler, requestCode, true, areas, 0);
            } else {
                RequestHelper.sendResultMessage(handler, requestCode, true, null, 0);
            }
        } else {
            onOperationFailure("");
        }
    }

    @Override
    public void onRequestFailure(HttpException e, String msg) {
       // The exception and message are dropped, and the empty string makes onOperationFailure fall
       // back to the request_fail resource text.
       onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errorMsg) {
        RequestHelper.sendResultMessage(handler, requestCode, false,
                StringUtils.isEmpty(errorMsg) ? activity.getResources().getString(R.string.request_fail) : errorMsg,
                200);
    }
}
