package com.hk515.utils;

import com.hk515.utils.rxtest.ApiResponse;

class ExperienceFetchFunc implements rx.b.f<Integer, rx.a_2<ApiResponse>> {
    final ChatSyncManager parent;

    ExperienceFetchFunc(ChatSyncManager parent) {
        this.parent = parent;
    }

    @Override
    public rx.a_2<ApiResponse> a(Integer count) {
        // The incoming count is ignored; each value starts one request.
        return new ExperienceRequest(this, parent.activity).request();
    }
}
