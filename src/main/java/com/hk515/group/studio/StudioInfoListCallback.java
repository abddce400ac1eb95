/*
 * Parses a list of doctors from the ReturnData array through WorkingGroupApi.parseDoctorInfo and
 * sends it to the handler as a success payload.
 */
package com.hk515.group.studio;

import android.os.Handler;
import android.util.Log;

import com.hk515.entity.DoctorInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class StudioInfoListCallback implements ResponseCallBack {
    final Handler handler;
    final int what;

    StudioInfoListCallback(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onSuccess(JSONObject json) {
        JSONArray jsonArray = json.optJSONArray("ReturnData");
		Log.e("TAG--",String.valueOf(jsonArray));
        // A missing or empty ReturnData gives an empty list, so success always carries a non-null
        // list.
        List<DoctorInfo> list = new ArrayList<DoctorInfo>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                DoctorInfo doctorInfo = WorkingGroupApi
                        .parseDoctorInfo(jsonArray.optJSONObject(i));
                // Whatever parseDoctorInfo returns is added as is, including for elements that are
                // not JSON objects, where optJSONObject gives null.
                list.add(doctorInfo);
            }
        }
        RequestHelper.sendResultMessage(handler, what, true, list,
                200);
    }

    @Override
    public void onRequestFailure(HttpException error, String msg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        // Every failure sends a null payload; the incoming message text is dropped.
        RequestHelper.sendResultMessage(handler, what, false, null,
                200);
    }
}
