/*
 * A pass-through map step that shows the loading popup and returns the response unchanged;
 * shareToConversation observes it on the main thread, so the popup is created there.
 */
package com.hk515.discover.share_doctor;

import com.hk515.base.BaseActivity;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.rxtest.ApiResponse;

import rx.functions.Func1;

final class ShowPopLoadingFunc implements Func1<ApiResponse, ApiResponse> {
    final BaseActivity activity;

    ShowPopLoadingFunc(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public ApiResponse call(ApiResponse apiResponse) {
        RequestHelper.showPopLoading(activity);
        return apiResponse;
    }
}
