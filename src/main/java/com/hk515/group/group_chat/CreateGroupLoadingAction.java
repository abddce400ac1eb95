/*
 * An Rx Action0 that shows the pop-up loading indicator over the group-creation activity each time
 * it is called.
 */
package com.hk515.group.group_chat;

import com.hk515.utils.RequestHelper;

import rx.functions.Action0;

class CreateGroupLoadingAction implements Action0 {
    final CreateDoctorChatGroupActivity activity;

    CreateGroupLoadingAction(CreateDoctorChatGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        RequestHelper.showPopLoading(activity);
    }
}
