/*
 * On each API response from the studio application, hides the pop-up loading indicator and then
 * has the activity show its review dialog.
 */
package com.hk515.group.studio;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.rxtest.ApiResponse;

import rx.functions.Action1;

class RequestDoneAction implements Action1<ApiResponse> {
    final CreateStudioActivity activity;

    RequestDoneAction(CreateStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(ApiResponse apiResponse) {
        RequestHelper.dismissPopLoading();
        activity.showReviewDialog();
    }
}
