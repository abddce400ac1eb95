/*
 * Parses one group's details into a ChatRoom and posts it to the Handler under requestCode. A
 * missing ReturnData counts as a failure, and failures carry a message that falls back to
 * request_fail.
 */
package com.hk515.group.group_chat;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class RoomInfoCallback implements ResponseCallBack {
    final Handler handler;
    final int requestCode;
    final Activity activity;

    RoomInfoCallback(Handler handler, int requestCode, Activity activity) {
        this.handler = handler;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        JSONObject object = result.optJSONObject("ReturnData");
        if (object != null) {
            ChatRoom chatRoom = new ChatRoom();
            chatRoom.setRoomId(object.optString("GroupChatId"));
            chatRoom.setRoomName(object.optString("GroupChatName"));
            chatRoom.setRoomPictrueUrl(object.optString("GroupChatCovUrl"));
            chatRoom.setRoomMembersCount(object.optInt("GroupUserCount"));
            chatRoom.setRoomQrUrl(object.optString("GroupQr"));
            chatRoom.setCreaterUserId(object.optString("OwnerId"));
            chatRoom.setIsJoined(object.optBoolean("IsJoined"));
            chatRoom.setDoctorGroupShareUrl(object.optString("DoctorGroupShareUrl"));
            // GroupType 0 maps to role 4. Any other value, including a missing field, maps to role
            // 5.
            chatRoom.setRoomRole(object.optInt("GroupType") == 0 ? 4 : 5);
            // When the field is absent, 500 remaining member slots are assumed.
            chatRoom.leftGroupUserCount = object.optInt("LeftGroupUserCount", 500);

            // The payload is the filled ChatRoom, and QrHandler casts msg.obj to ChatRoom.
            RequestHelper.sendResultMessage(handler, requestCode, true, chatRoom, 0);
        } else {
            // A response without a ReturnData object is a failure even if the request itself
            // succeeded.
            onOperationFailure("");
        }
    }

    @Override
    public void onRequestFailure(HttpException e, String err) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errMsg) {
        // Empty messages from the internal callers are replaced with the request_fail string.
        RequestHelper.sendResultMessage(handler, requestCode, false,
                StringUtils.isEmpty(errMsg) ? activity.getResources().getString(R.string.request_fail) : errMsg,
                200
        );
    }
}
