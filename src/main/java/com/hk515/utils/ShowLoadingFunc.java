package com.hk515.utils;

class ShowLoadingFunc implements rx.b.f<Integer, Integer> {
    final ChatSyncManager parent;

    ShowLoadingFunc(ChatSyncManager parent) {
        this.parent = parent;
    }

    @Override
    public Integer a(Integer count) {
        // Shows the loading popup and passes the value on unchanged.
        RequestHelper.showPopLoading(parent.activity);
        return count;
    }
}
