/*
 * Handles the reply to removing one doctor from the group blacklist. Success marks the DoctorInfo
 * as removed and redraws the activity's adapter. Failure shows the error from the response. Both
 * paths close the loading popup.
 */
package com.hk515.group.group_chat;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

class RemoveBlackUserCallback extends ResultSubscriber {
    final GroupBlackListActivity activity;
    final DoctorInfo info;

    RemoveBlackUserCallback(GroupBlackListActivity activity, DoctorInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        ToastUtils.showToast(R.string.ope_success);
        // The entry object is changed in place, and the adapter redraw reflects the new flag.
        info.setIsRemove(true);
        activity.adapter.notifyDataSetChanged();
        RequestHelper.dismissPopLoading();
    }

    @Override
    public void onFailure(ApiResponse response) {
        ToastUtils.showError(response);
        RequestHelper.dismissPopLoading();
    }
}
