/*
 * Stand-in for ShareSDK's WechatHandlerActivity (cn.sharesdk.wechat.utils), a share and sign-in
 * service that no registry serves. The real one receives WeChat's requests and hands them to the
 * two methods below. A plain stand-in: no WeChat client is linked into this build, so no request
 * arrives and the activity closes at once.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
