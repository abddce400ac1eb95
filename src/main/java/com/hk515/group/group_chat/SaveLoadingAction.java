/*
 * Shows the saving popup on GroupDataEditActivity.
 */
package com.hk515.group.group_chat;

import com.hk515.utils.RequestHelper;

import rx.functions.Action0;

class SaveLoadingAction implements Action0 {
    final GroupDataEditActivity activity;

    SaveLoadingAction(GroupDataEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        RequestHelper.showPopLoading(activity, "正在保存，请稍候");
    }
}
