/*
 * No-argument Rx action that shows the pop-up loading indicator over the create-studio activity
 * each time it runs.
 */
package com.hk515.group.studio;

import com.hk515.utils.RequestHelper;

import rx.functions.Action0;

class ShowLoadingAction implements Action0 {
    final CreateStudioActivity activity;

    ShowLoadingAction(CreateStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        RequestHelper.showPopLoading(activity);
    }
}
