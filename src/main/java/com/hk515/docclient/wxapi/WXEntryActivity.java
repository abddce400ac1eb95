/*
 * Receives WeChat callbacks through ShareSDK's WechatHandlerActivity. A message request from
 * WeChat opens this app's launcher activity. A show-message request carrying a WXAppExtendObject
 * displays that object's extInfo, followed by a share-success toast.
 */
package com.hk515.docclient.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.hk515.utils.ToastUtils;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        Intent iLaunchMyself = getPackageManager().
                getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            // Two toasts are shown in turn: the raw extInfo first, then the fixed success text.
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();

            ToastUtils.showToast("分享成功");
        }
    }
}
