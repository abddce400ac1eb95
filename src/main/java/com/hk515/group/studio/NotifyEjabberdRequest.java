/*
 * Request that reports a successful chat room creation for the studio's room id to
 * WorkingGroup/NotifyEjabberdCreateResult. CreateRoomOnSubscribe posts the same endpoint with
 * IsSuccess false when creation fails.
 */
package com.hk515.group.studio;

import android.app.Activity;

import com.hk515.entity.Studio;
import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.rxtest.RequestTask;
import com.hk515.utils.rxtest.RequestHelper;

class NotifyEjabberdRequest extends RequestTask {
    final CreateStudioRequestFunc parent;
    final Studio studio;

    NotifyEjabberdRequest(CreateStudioRequestFunc parent, Activity activity, Studio studio) {
        super(activity);
        this.parent = parent;
        this.studio = studio;
    }

    @Override
    public String getApiPath() {
        return RequestHelper.postApi("WorkingGroup/NotifyEjabberdCreateResult", new ParamsBuilder()
                .put("WorkingGroupId", studio.getRoomId())
                .put("IsSuccess", Boolean.valueOf(true))
                .getParams());
    }
}
