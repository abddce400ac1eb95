/*
 * Parses a ReturnData array of entries through GroupChatApi.parseDoctorInfo and posts them to the
 * Handler under requestCode.
 */
package com.hk515.group.group_chat;

import android.os.Handler;

import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class RoomListCallback implements ResponseCallBack {
    final Handler handler;
    final int requestCode;

    RoomListCallback(Handler handler, int requestCode) {
        this.handler = handler;
        this.requestCode = requestCode;
    }

    @Override
    public void onSuccess(JSONObject result) {
        JSONArray array = result.optJSONArray("ReturnData");
        // A missing or empty array is still a success, with a null payload, so only transport and
        // operation failures report false.
        if (array != null && array.length() > 0) {
            List arrayList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not objects reach parseDoctorInfo as null.
                arrayList.add(GroupChatApi.parseDoctorInfo(array.optJSONObject(i)));
            }
            RequestHelper.sendResultMessage(handler, requestCode, true, arrayList, 200);
        } else {
            RequestHelper.sendResultMessage(handler, requestCode, true, null, 200);
        }
    }

    @Override
    public void onRequestFailure(HttpException e, String errMsg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errMsg) {
        // A failure carries no message, only a null payload.
        RequestHelper.sendResultMessage(handler, requestCode, false, null, 200);
    }
}
