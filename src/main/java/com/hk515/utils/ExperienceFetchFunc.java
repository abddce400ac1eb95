/*
 * Chat sync step that ignores the emitted count and returns the observable from a new
 * ExperienceRequest bound to the manager's activity.
 */
package com.hk515.utils;

import com.hk515.utils.rxtest.ApiResponse;
import rx.Observable;
import rx.functions.Func1;

class ExperienceFetchFunc implements Func1<Integer, Observable<ApiResponse>> {
    final ChatSyncManager parent;

    ExperienceFetchFunc(ChatSyncManager parent) {
        this.parent = parent;
    }

    @Override
    public Observable<ApiResponse> call(Integer count) {
        return new ExperienceRequest(this, parent.activity).request();
    }
}
