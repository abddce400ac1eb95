/*
 * Last stage of the chat sync chain, run on the main thread. On success it hides the loading popup
 * and sends the local broadcast action ACTION_XMPP_CHAT_MESSAGE_ARRIVED. On failure it hides the
 * popup and shows the response message in a toast.
 */
package com.hk515.utils;

import android.content.Intent;

import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

class ChatSyncSubscriber extends ResultSubscriber {
    final ChatSyncManager parent;

    ChatSyncSubscriber(ChatSyncManager parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(ApiResponse apiResponse) {
        RequestHelper.dismissPopLoading();
        Intent i = new Intent();
        i.setAction("ACTION_XMPP_CHAT_MESSAGE_ARRIVED");
        AppUtils.sendLocalBroadcast(i);
    }

    @Override
    public void onFailure(ApiResponse apiResponse) {
        RequestHelper.dismissPopLoading();
        ToastUtils.showToast(apiResponse.message);
    }
}
