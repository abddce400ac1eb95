/*
 * RequestTask for the group blacklist query. getApiPath reads roomId from GroupBlackListActivity
 * at call time, not at construction, so the id must be set before the task runs.
 */
package com.hk515.group.group_chat;

import android.app.Activity;

import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.rxtest.RequestTask;
import com.hk515.utils.rxtest.RequestHelper;

class QueryGroupChatBlackListRequest extends RequestTask {
    final GroupBlackListActivity activity;

    QueryGroupChatBlackListRequest(GroupBlackListActivity activity, Activity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    @Override
    public String getApiPath() {
        return RequestHelper.postApi("DoctorUser/QueryGroupChatBlackList", new ParamsBuilder()
                .put("GroupChatId", activity.roomId)
                .getParams());
    }
}
