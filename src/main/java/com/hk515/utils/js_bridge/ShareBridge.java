/*
 * Holds the bridge methods that page JavaScript reaches through JSBridgeRouter. The two share
 * methods decode the request into a ShareInfo and hand it to the app as a local broadcast. The
 * callback variant also packs the JSBridgeCallback, so the receiver can answer the page. The two
 * test methods show the "msg" text as a toast, and one of them replies later from a worker thread.
 */
package com.hk515.utils.js_bridge;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.webkit.WebView;
import android.widget.Toast;

import com.hk515.entity.ShareInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareBridge {


    /**
     * EXTRA_JS_CALLBACK has the same value as the literal key that hkJSCallToShareWithData uses.
     */
    public static final String ACTION_JS_SHARE = "ACTION_JS_SHARE";
    public static final String ACTION_JS_SHARE_CALLBACK = "ACTION_JS_SHARE_CALLBACK";
    public static final String EXTRA_JS_CALLBACK = "EXTRA_JS_CALLBACK";
    public static final String EXTRA_JSON_PARAMS = "EXTRA_JSON_PARAMS";

    @NonNull
    private static JSONObject parseMsg(JSONObject jsonObject) throws UnsupportedEncodingException, JSONException {
        String shareJsons = jsonObject.optString("msg");
        String decodeStr = URLDecoder.decode(shareJsons,"UTF-8");
        JSONObject decodeObj = new JSONObject(decodeStr);
        return decodeObj;
    }

    private static ShareInfo buildShareInfo(JSONObject jsonObject){
        ShareInfo shareInfo = new ShareInfo();
        try {
            JSONObject decodeObj = parseMsg(jsonObject);
            shareInfo.setTitle(decodeObj.optString("title"));
            shareInfo.setContent(decodeObj.optString("desc"));
            String link = decodeObj.optString("link");
            shareInfo.setLinkUrl(link);
            shareInfo.setShareUrl(link);
            shareInfo.setImgUrl(decodeObj.optString("img_url"));
            shareInfo.setShare_code(decodeObj.optInt("share_code"));
            if(shareInfo.getShare_code() == 1){
                shareInfo.setLoaclShareType(9);
            }
            JSONArray appShares = decodeObj.optJSONArray("share_to");
            // Target platforms are copied only when the array is non-empty. A non-numeric entry
            // becomes 0 through optInt.
            if (appShares != null && appShares.length() > 0) {
                int[] sharePlatforms = new int[appShares.length()];
                for (int i = 0; i < appShares.length(); i++) {
                    sharePlatforms[i] = appShares.optInt(i);
                }
                shareInfo.setSharePlatforms(sharePlatforms);
            }
        } catch (Exception e) {
            // Any failure is logged, and the ShareInfo is returned with only the fields set before
            // it.
            LogUtils.logException(e);
        }
        return shareInfo;
    }

    public static void hkShareWithData(WebView webView, JSONObject jsonObject){
        Intent intent = new Intent(ACTION_JS_SHARE);
        intent.putExtra("EXTRA_DATA",buildShareInfo(jsonObject));
        AppUtils.sendLocalBroadcast(intent);
    }

    public static void hkJSCallToShareWithData(WebView webView, JSONObject jsonObject, JSBridgeCallback callback){
        Intent intent = new Intent(ACTION_JS_SHARE_CALLBACK);
        // The callback travels inside the intent, which its Serializable type allows, so the
        // receiver can reply to the page later.
        intent.putExtra("EXTRA_JS_CALLBACK",callback);
        intent.putExtra("EXTRA_DATA",buildShareInfo(jsonObject));
        AppUtils.sendLocalBroadcast(intent);
    }

    public static void testThread(WebView webView, JSONObject jsonObject, JSBridgeCallback callback){
        String params = jsonObject.optString("msg");
        Toast.makeText(webView.getContext(), params, Toast.LENGTH_SHORT).show();
        // The reply comes from a separate thread, so callBack is called off the UI thread.
        Thread worker = new Thread(new MockResultTask(callback));
        worker.start();
    }

    /**
     * Takes no callback, so it fits requests that carry no port.
     */
    public static void testThread2(WebView webView, JSONObject jsonObject){
        String params = jsonObject.optString("msg");
        Toast.makeText(webView.getContext(),params,Toast.LENGTH_SHORT).show();
    }
}
