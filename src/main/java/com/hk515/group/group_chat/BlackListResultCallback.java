/*
 * Subscriber that forwards the blacklist query result to the handler under requestCode. Success
 * sends the mapped response.data and failure sends false with no payload.
 */
package com.hk515.group.group_chat;

import android.os.Handler;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

class BlackListResultCallback extends ResultSubscriber {
    final GroupBlackListActivity activity;
    final Handler handler;
    final int requestCode;

    BlackListResultCallback(GroupBlackListActivity activity, Handler handler, int requestCode) {
        this.activity = activity;
        this.handler = handler;
        this.requestCode = requestCode;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // data holds a list only if BlackListResponseMapper found a non-empty ReturnData array.
        RequestHelper.sendResultMessage(handler, requestCode, true, response.data, 0);
    }

    @Override
    public void onFailure(ApiResponse response) {
        RequestHelper.sendResultMessage(handler, requestCode, false, null, 0);
    }
}
