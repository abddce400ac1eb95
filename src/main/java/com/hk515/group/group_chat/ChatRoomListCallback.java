/*
 * Turns a server list of chat and communication groups into ChatRoom objects and posts them to the
 * given Handler under requestCode. Each room not yet in ImService.chatRooms also gets a local
 * Vcard for the logged-in user, and a JoinRoomRunnable is queued on ImService.executor to join it.
 * The parsing, Vcard saves and join submissions happen before the result message is sent. Each
 * join itself runs later on the executor.
 */
package com.hk515.group.group_chat;

import android.os.Handler;

import com.hk515.entity.ChatRoom;
import com.hk515.entity.ResponseCallBack;
import com.hk515.entity.Vcard;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.im.ImService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class ChatRoomListCallback implements ResponseCallBack {
    final Handler handler;
    final int requestCode;

    ChatRoomListCallback(Handler handler, int requestCode) {
        this.handler = handler;
        this.requestCode = requestCode;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // Stays null when ReturnData or its array is missing or empty, so the handler then
        // receives null rather than an empty list.
        ArrayList<ChatRoom> arrayList = null;
        JSONObject object = result.optJSONObject("ReturnData");
        if (object != null) {
            JSONArray array = object.optJSONArray("ChatGroupsAndCommunicationGroups");
            if (array != null && array.length() > 0) {
                arrayList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject room = array.optJSONObject(i);
                    if (room != null) {
                        ChatRoom chatRoom = GroupChatApi.parseChatRoom(room);
                        arrayList.add(chatRoom);

                        // Only rooms the IM service does not track yet are saved and joined. If
                        // the shared map is null, no room is saved or joined, but the list is
                        // still reported.
                        if (ImService.chatRooms != null && ImService.chatRooms.get(chatRoom.getRoomId()) == null) {
                            //vcard
                            if (UserManager.getInstance().isLoggedIn()) {
                                // The room id fills both id slots, followed by the room name,
                                // picture URL, two zero values and the room role.
                                VcardDao.save(new Vcard(
                                        UserManager.getInstance().getUser().getId(),
                                        chatRoom.getRoomId(),
                                        chatRoom.getRoomId(),
                                        chatRoom.getRoomName(),
                                        chatRoom.getRoomPictrueUrl(),
                                        0,
                                        0,
                                        chatRoom.getRoomRole(),
                                        ""
                                ));
                            }

                            //join room
                            ImService.executor.execute(new JoinRoomRunnable(this, chatRoom));
                        }
                    }
                }
            }
        }
        // A successful parse with no rooms still reports success, only with a null payload.
        RequestHelper.sendResultMessage(handler, requestCode, true,
                arrayList != null && arrayList.size() > 0 ? arrayList : null, 200);
    }

    @Override
    public void onRequestFailure(HttpException e, String errMsg) {
        // Transport errors fall through to the operation-failure path with an empty message, so
        // errMsg is not passed on.
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errMsg) {
        RequestHelper.sendResultMessage(handler, requestCode, false, errMsg, 200);
    }
}
