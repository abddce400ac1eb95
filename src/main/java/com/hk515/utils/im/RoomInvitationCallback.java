/*
 * Checks whether the room named by a RoomInvitation is among the user's chat groups or working
 * groups, and reports the invitation to the handler when it is found.
 */
package com.hk515.utils.im;

import android.os.Handler;

import com.hk515.entity.ResponseCallBack;
import com.hk515.entity.RoomInvitation;
import com.hk515.utils.RequestHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class RoomInvitationCallback implements ResponseCallBack
{
    final RoomInvitation invitation;
    final Handler handler;
    final int requestCode;

    RoomInvitationCallback(RoomInvitation invitation, Handler handler, int requestCode)
    {
        this.invitation = invitation;
        this.handler = handler;
        this.requestCode = requestCode;
    }

    @Override
    public void onSuccess(JSONObject response)
    {
        JSONObject jsonObject = response.optJSONObject("ReturnData");
        // Chat groups are searched by GroupChatId first, then working groups by WorkingGroupId;
        // the first match sends one success message and returns.
        JSONArray array = jsonObject.optJSONArray("ChatGroupsAndCommunicationGroups");
        if (array != null && array.length() > 0)
        {
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject json = array.optJSONObject(i);
                String id = json.optString("GroupChatId");
                // getRoomId() is the receiver of equals, so it must not be null; a missing id in
                // the JSON reads as an empty string.
                if (invitation.getRoomId().equals(id))
                {
                    RequestHelper.sendResultMessage(handler, requestCode, true, invitation, 0);
                    return;
                }
            }
        }
        // When no entry in either list matches, the method ends without sending any message.
        array = jsonObject.optJSONArray("WorkingGroups");
        if (array != null && array.length() > 0)
        {
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject json = array.optJSONObject(i);
                String id = json.optString("WorkingGroupId");
                if (invitation.getRoomId().equals(id))
                {
                    RequestHelper.sendResultMessage(handler, requestCode, true, invitation, 0);
                    return;
                }
            }
        }
    }

    @Override
    public void onRequestFailure(HttpException error, String msg)
    {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg)
    {
        // A failed request also reports success with the invitation, the same message a match
        // sends, so the caller gets the invitation whether or not the query could run.
        RequestHelper.sendResultMessage(handler, requestCode, true, invitation, 0);
    }
}
