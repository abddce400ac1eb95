/*
 * Reports a room operation whose outcome the server gives as a boolean ReturnData.
 */
package com.hk515.group.group_chat;

import android.os.Handler;

import com.hk515.entity.ChatRoom;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class RoomResultCallback implements ResponseCallBack {
    final Handler handler;
    final int requestCode;
    final ChatRoom room;

    RoomResultCallback(Handler handler, int requestCode, ChatRoom room) {
        this.handler = handler;
        this.requestCode = requestCode;
        this.room = room;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // optBoolean yields false when ReturnData is missing or not boolean. The room is still
        // sent, but flagged as failed.
        boolean isSuccess = result.optBoolean("ReturnData");
        RequestHelper.sendResultMessage(handler, requestCode, isSuccess, room, 200);
    }

    @Override
    public void onRequestFailure(HttpException e, String errMsg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errMsg) {
        // Unlike a false ReturnData, a transport or operation failure sends no room.
        RequestHelper.sendResultMessage(handler, requestCode, false, null, 200);
    }
}
