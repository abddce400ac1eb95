/*
 * Receives share broadcasts and opens the web activity's share dialog with the ShareInfo found in
 * EXTRA_DATA. The callback action also stores the JSBridgeCallback from EXTRA_JS_CALLBACK in
 * ShareManager's static jsCallback field, which every instance shares.
 */
package com.hk515.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hk515.entity.ShareInfo;
import com.hk515.utils.js_bridge.JSBridgeCallback;

import java.io.Serializable;

class BaseWebShareReceiver extends BroadcastReceiver {
    final BaseWebActivity activity;

    BaseWebShareReceiver(BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "ACTION_JS_SHARE":
                Serializable dataShare = intent.getSerializableExtra("EXTRA_DATA");
                // If the share action has no data extra, it is ignored without any message.
                if (dataShare!=null)
                    activity.showShareDialog((ShareInfo)dataShare);
                break;
            case "ACTION_JS_SHARE_CALLBACK":
                Serializable callbackSC = intent.getSerializableExtra("EXTRA_JS_CALLBACK");
                Serializable dataSC = intent.getSerializableExtra("EXTRA_DATA");
                // Both extras are required; if either is missing, no dialog opens, the stored
                // callback is left unchanged, and only a toast is shown.
                if (callbackSC!=null && dataSC!=null){
                    activity.showShareDialog((ShareInfo) dataSC);
                    ShareManager.jsCallback = (JSBridgeCallback) callbackSC;
                } else
                    ToastUtils.showToast("分享回调参数出错了");
                break;
        }
    }
}
