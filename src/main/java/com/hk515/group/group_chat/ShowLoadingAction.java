/*
 * RxJava Action0 that shows the pop-up loading indicator over GroupBlackListActivity each time it
 * is called.
 */
package com.hk515.group.group_chat;

import com.hk515.utils.RequestHelper;

import rx.functions.Action0;

class ShowLoadingAction implements Action0 {
    final GroupBlackListActivity activity;

    ShowLoadingAction(GroupBlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        RequestHelper.showPopLoading(activity);
    }
}
