/*
 * Turns a server response into a result message on the given handler under the given what code.
 * Without detail it reports bare success; with detail it builds a ChatRoom from ReturnData that
 * carries the room id, the room name and one DoctorInfo per member entry. A request error or a
 * missing ReturnData ends in onOperationFailure, which sends a failure with a fixed default text
 * when the message is empty.
 */
package com.hk515.group.studio;

import android.os.Handler;

import com.hk515.entity.ChatRoom;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class ChatRoomCallback implements ResponseCallBack {
    final boolean withDetail;
    final Handler handler;
    final int what;

    ChatRoomCallback(boolean withDetail, Handler handler, int what) {
        this.withDetail = withDetail;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // Without detail the response body is never read, and success is sent with a null payload.
        if (!withDetail) {
            RequestHelper.sendResultMessage(handler, what, true, null, 200);
            return;
        }

        final JSONObject jsonObject = result.optJSONObject("ReturnData");
        ChatRoom group = null;
        if (jsonObject != null) {
            String roomId = jsonObject.optString("CommunicationGroupId");
            String roomName = jsonObject.optString("CommunicationGroupName");

            List<DoctorInfo> members = new ArrayList<DoctorInfo>();
            JSONArray memberArray = jsonObject.optJSONArray("CommunicationGroupMemberInfos");
            if (memberArray != null && memberArray.length() > 0) {
                for (int i = 0; i < memberArray.length(); i++) {
                    JSONObject o = memberArray.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the member list can be
                    // shorter than the array.
                    if (o == null) continue;

                    DoctorInfo info = new DoctorInfo();
                    info.setId(o.optString("DoctorUserId"));
                    info.setDoctorChatId(o.optString("DoctorChatId"));
                    info.setName(o.optString("DoctorName"));
                    members.add(info);
                }
            }

            // The picture argument is passed as null here.
            group = new ChatRoom(roomId, roomName, null, members);
            RequestHelper.sendResultMessage(handler, what, true, group, 200);
        }

        // group can only still be null when ReturnData was absent, so this is the one path from
        // onSuccess to a failure message.
        if (group == null) {
            onOperationFailure("");
        }
    }

    @Override
    public void onRequestFailure(HttpException error, String msg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        // onRequestFailure always passes "", so request errors always show the fixed default text.
        RequestHelper.sendResultMessage(handler, what, false, StringUtils.isEmpty(msg) ? "您的操作失败了" : msg, 200);
    }
}
