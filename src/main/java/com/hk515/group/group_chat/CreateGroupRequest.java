/*
 * Builds the create-group API call: the group name from the activity, the current user as creator
 * and the selected doctor ids go into the parameters, which are posted to the group-creation
 * endpoint.
 */
package com.hk515.group.group_chat;

import android.app.Activity;

import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.UserManager;
import com.hk515.utils.rxtest.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

import org.json.JSONArray;

class CreateGroupRequest extends RequestTask {
    final JSONArray doctorIds;
    final CreateGroupRequestFunc parent;

    CreateGroupRequest(CreateGroupRequestFunc parent, Activity activity, JSONArray doctorIds) {
        super(activity);
        this.parent = parent;
        this.doctorIds = doctorIds;
    }

    @Override
    public String getApiPath() {
        // The room name is read when getApiPath runs, so it is whatever the activity holds at that
        // moment.
        ParamsBuilder builder = new ParamsBuilder()
                .put("GroupChatName", parent.activity.roomName)
                .put("CreateUserId", UserManager.getInstance().getUser().getId())
                .put("DoctorIdsList", doctorIds);
        return RequestHelper.postApi("DoctorUser/CreateGroupChatting",
                builder.getParams());
    }
}
