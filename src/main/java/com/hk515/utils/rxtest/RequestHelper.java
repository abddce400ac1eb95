package com.hk515.utils.rxtest;

import com.hk515.base.MApplication;
import com.hk515.utils.ApiHelper;
import com.hk515.utils.LogUtils;

import java.util.HashMap;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Blocking POST helpers; callers must run them off the main thread, as RequestTask does on the io
 * scheduler.
 */
public class RequestHelper {

    /**
     * 先用ApiHelper.getUrl(addr)得到请求地址，再同步POST请求
     */
    public static String postApi(String addr, HashMap<String, Object> params) throws Throwable {
        // addr is an API path resolved by ApiHelper.getUrl; postUrl takes a full URL instead.
        String url = ApiHelper.getUrl(addr);
        RequestParams requestParams = ApiHelper.getEncryptionParams(MApplication.getAppContext(), null, url, params, null);
        // Returns the raw body; HTTP and network failures are thrown, not returned.
        return x.http().requestSync(HttpMethod.POST, requestParams, String.class);
    }

    public static String postUrl(String url, HashMap<String, Object> params) throws Throwable {
        LogUtils.logInfo("request url", url);
        RequestParams requestParams = ApiHelper.getEncryptionParams(MApplication.getAppContext(), null, url, params, null);
        return x.http().requestSync(HttpMethod.POST, requestParams, String.class);
    }
}
