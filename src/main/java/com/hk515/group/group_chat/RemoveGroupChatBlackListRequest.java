/*
 * RequestTask whose API path removes one group blacklist entry. The entry is identified only by
 * the BlackGroupListId of the DoctorInfo it was built with, not by doctor or room id.
 */
package com.hk515.group.group_chat;

import android.app.Activity;

import com.hk515.entity.DoctorInfo;
import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.rxtest.RequestTask;
import com.hk515.utils.rxtest.RequestHelper;

class RemoveGroupChatBlackListRequest extends RequestTask {
    final GroupBlackListActivity activity;
    final DoctorInfo info;

    RemoveGroupChatBlackListRequest(GroupBlackListActivity activity, Activity baseActivity, DoctorInfo info) {
        super(baseActivity);
        this.activity = activity;
        this.info = info;
    }

    @Override
    public String getApiPath() {
        return RequestHelper.postApi("DoctorUser/RemoveGroupChatBlackList", new ParamsBuilder()
                .put("BlackGroupListId", info.getBlackGroupListId())
                .getParams());
    }
}
