package com.hk515.utils.rxtest;

import com.hk515.base.MApplication;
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
     * 先用RequestHelper.getUrl(addr)得到请求地址，再同步POST请求
     */
    public static String postApi(String addr, HashMap<String, Object> params) {
        // addr is an API path resolved by RequestHelper.getUrl; postUrl takes a full URL instead.
        String url = com.hk515.utils.RequestHelper.getUrl(addr);
        RequestParams requestParams = com.hk515.utils.RequestHelper.getEncryptionParams(MApplication.getAppContext(), null, url, params, null);
        // Returns the raw body; HTTP and network failures are thrown, not returned.
        return requestSync(requestParams);
    }

    public static String postUrl(String url, HashMap<String, Object> params) {
        LogUtils.logInfo("request url", url);
        RequestParams requestParams = com.hk515.utils.RequestHelper.getEncryptionParams(MApplication.getAppContext(), null, url, params, null);
        return requestSync(requestParams);
    }

    /**
     * Callers' getApiPath declares no exception, so the failure is thrown on unchanged and
     * undeclared: RequestTask.handleError still sees the HttpException of a 401.
     */
    private static String requestSync(RequestParams requestParams) {
        try {
            return x.http().requestSync(HttpMethod.POST, requestParams, String.class);
        } catch (Throwable ex) {
            throw RequestHelper.<RuntimeException>rethrow(ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable ex) throws T {
        throw (T) ex;
    }
}
