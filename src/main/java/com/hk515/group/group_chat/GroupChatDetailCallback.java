/*
 * Turns the group-detail reply into a ChatRoom with its members and posts it to the handler. The
 * room fields are parsed inline and include the share URL and the left-user count. When a user is
 * logged in, a Vcard for the room is saved through VcardDao before the result is posted. A missing
 * ReturnData or GroupChat object ends as a failed result.
 */
package com.hk515.group.group_chat;

import android.os.Handler;

import com.hk515.entity.ChatRoom;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.entity.Vcard;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.VcardDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class GroupChatDetailCallback implements ResponseCallBack {
    final Handler handler;
    final int requestCode;

    GroupChatDetailCallback(Handler handler, int requestCode) {
        this.handler = handler;
        this.requestCode = requestCode;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        JSONObject result = jsonObject.optJSONObject("ReturnData");
        if(result != null) {
            JSONObject groupChat = result.optJSONObject("GroupChat");
            if(groupChat != null){
                ChatRoom chatRoom = new ChatRoom();
                chatRoom.setRoomId(groupChat.optString("GroupChatId"));
                chatRoom.setRoomRole(groupChat.optInt("GroupType")==0 ? 4 : 5);
                chatRoom.setRoomName(groupChat.optString("GroupChatName"));
                chatRoom.setRoomPictrueUrl(groupChat.optString("GroupChatCovUrl"));
                chatRoom.setRoomQrUrl(groupChat.optString("GroupQr"));
                chatRoom.setCreaterUserId(groupChat.optString("OwnerId"));
                chatRoom.setRoomMembersCount(groupChat.optInt("GroupUserCount"));
                chatRoom.setDoctorGroupShareUrl(groupChat.optString("DoctorGroupShareUrl"));
                // Defaults to 500 when the reply omits LeftGroupUserCount.
                chatRoom.leftGroupUserCount = groupChat.optInt("LeftGroupUserCount",500);
                // Members are read from ReturnData under the GroupCharUsers key, beside GroupChat
                // rather than inside it.
                JSONArray jsonArray = result.optJSONArray("GroupCharUsers");
                // Without a members array, setMembers is never called, while the member count
                // still comes from GroupUserCount.
                if(jsonArray != null && jsonArray.length() > 0){
                    List<DoctorInfo> chatMembers = new ArrayList<>();
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject member = jsonArray.optJSONObject(i);
                        // Non-object entries are skipped rather than parsed as empty doctors.
                        if(member != null) {
                            DoctorInfo info = GroupChatApi.parseDoctorInfo(member);
                            // Members whose GroupRole is 1 go to index 0. For example, [A, master
                            // B, C] becomes [B, A, C]. With several such members, the last one
                            // seen ends up first.
                            if(info.isMaster()) {
                                chatMembers.add(0, info);
                            } else {
                                chatMembers.add(info);
                            }
                        }
                    }
                    chatRoom.setMembers(chatMembers);
                }
                if(UserManager.getInstance().isLoggedIn()){
                    // The room id fills both id positions of the Vcard, and the user id ties the
                    // saved card to the current account.
                    Vcard vcard = new Vcard(UserManager.getInstance().getUser().getId(), chatRoom.getRoomId(), chatRoom.getRoomId(), chatRoom.getRoomName(), chatRoom.getRoomPictrueUrl(), 0, 0, chatRoom.getRoomRole(), "");
                    VcardDao.save(vcard);
                }
                RequestHelper.sendResultMessage(handler, requestCode, true, chatRoom, 0);
            } else {
                onOperationFailure("");
            }
        } else {
            onOperationFailure("");
        }
    }

    @Override
    public void onRequestFailure(HttpException error, String msg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        // Unlike the other callbacks, no message text is sent. The payload is null with an
        // argument of 200.
        RequestHelper.sendResultMessage(handler, requestCode, false, null, 200);
    }
}
