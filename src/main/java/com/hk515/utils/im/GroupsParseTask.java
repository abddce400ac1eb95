/*
 * Turns the chat-group query reply into a map of rooms keyed by id, saves a contact card for each
 * room, and reports the map through the requesting callback's handler and request code.
 * QueryChatGroupsCallback schedules it on ImService's executor, so the parsing and database writes
 * run as a separate task.
 */
package com.hk515.utils.im;

import com.hk515.entity.ChatRoom;
import com.hk515.entity.Studio;
import com.hk515.entity.User;
import com.hk515.entity.Vcard;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.VcardDao;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class GroupsParseTask implements Runnable
{
    final QueryChatGroupsCallback callback;
    final JSONObject response;

    GroupsParseTask(QueryChatGroupsCallback callback, JSONObject response)
    {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run()
    {
        // The task reads the current user, so it is skipped entirely when no one is logged in; in
        // that case nothing is saved and no result message is sent.
        if (UserManager.getInstance().isLoggedIn())
        {
            JSONObject returnData = response.optJSONObject("ReturnData");
            HashMap<String, Object> dataHashMap = new HashMap<>();
            User user = UserManager.getInstance().getUser();
            JSONArray array = returnData.optJSONArray("ChatGroupsAndCommunicationGroups");
            JSONArray workingGroups = returnData.optJSONArray("WorkingGroups");
            if (array != null && array.length() > 0)
            {
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject json = array.optJSONObject(i);
                    String id = json.optString("GroupChatId");
                    String roomName = json.optString("GroupChatName");
                    String covUrl = json.optString("GroupChatCovUrl");
                    // GroupType 0 gives room role 4 and any other value gives 5; for example,
                    // GroupType 1 gives 5. The same role is stored on the room and on its card.
                    int roomRole = json.optInt("GroupType") == 0 ? 4 : 5;
                    ChatRoom room = new ChatRoom(id, roomName, covUrl);
                    room.setCreaterUserId(json.optString("OwnerId"));
                    room.setRoomMembersCount(json.optInt("GroupUserCount"));
                    room.setRoomRole(roomRole);
                    dataHashMap.put(id, room);
                    // The card puts the room id in both id slots and stores the room name and
                    // cover URL under the current user's id.
                    VcardDao.save(new Vcard(user.getId(), id, id, roomName, covUrl, 0, 0, roomRole, ""));
                }
            }

            if (workingGroups != null && workingGroups.length() > 0)
            {
                for (int i = 0; i < workingGroups.length(); i++)
                {
                    JSONObject json = workingGroups.optJSONObject(i);
                    String id = json.optString("WorkingGroupId");
                    String roomName = json.optString("Name");
                    String covUrl = json.optString("Avatar");
                    // Working groups become Studio entries with card role 6. They share the map
                    // with chat groups, so an id present in both lists keeps the studio, which is
                    // put last.
                    Studio room = new Studio(id, roomName, covUrl);
                    room.setCreaterUserId(json.optString("OwnerUserId"));
                    room.setRoomMembersCount(json.optInt("MemberCount"));
                    dataHashMap.put(id, room);
                    VcardDao.save(new Vcard(user.getId(), id, id, roomName, covUrl, 0, 0, 6, ""));
                }
            }
            // Reports success even when both lists are missing or empty; in that case the map is
            // empty.
            RequestHelper.sendResultMessage(callback.handler, callback.requestCode, true, dataHashMap, 0);
        }
    }
}
