/*
 * Chat sync step, run on the main thread, that shows the loading popup for the manager's activity
 * and passes the count through unchanged.
 */
package com.hk515.utils;

import rx.functions.Func1;

class ShowLoadingFunc implements Func1<Integer, Integer> {
    final ChatSyncManager parent;

    ShowLoadingFunc(ChatSyncManager parent) {
        this.parent = parent;
    }

    @Override
    public Integer call(Integer count) {
        RequestHelper.showPopLoading(parent.activity);
        return count;
    }
}
