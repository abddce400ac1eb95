/*
 * Base for one API call: subclasses implement getApiPath to do the synchronous request, and
 * request() chains RequestSupplier, RequestOnSubscribe and RequestMapper so the call runs on the
 * io scheduler and parsing on computation. The activity is held weakly and serves only the 401
 * re-login dialog, and errorCode is copied into each parsed ApiResponse.
 */
package com.hk515.utils.rxtest;

import android.app.Activity;

import com.hk515.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.xutils.ex.HttpException;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 当需要错误码时，不要忘了设置
 */

public abstract class RequestTask {
    WeakReference<Activity> activityRef;

    /**
     * A null activity leaves activityRef null, which turns off the 401 dialog.
     */
    public RequestTask(Activity context, int errorCode) {
        this.errorCode = errorCode;
        if (context != null) {
            this.activityRef = new WeakReference<Activity>(context);
        }
    }

    public RequestTask(Activity context) {
        this(context, 0);
    }

    public abstract String getApiPath() throws Throwable;

    public Observable<ApiResponse> request() {
        return Observable.defer(new RequestSupplier(this))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new RequestMapper(this));
    }

    final void handleError(Throwable ex) {
        if (ex instanceof HttpException) { // 网络错误
            HttpException httpEx = (HttpException) ex;
            LogUtils.logError("handler response error",
                    "error code --> " + httpEx.getCode() + "\n " + httpEx.getMessage());
            // Only a 401 starts the re-login flow; other HTTP errors are just logged and still
            // reach the subscriber.
            if (httpEx.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {//返回401回去登陆
                if (this.activityRef != null && this.activityRef.get() != null) {
                    this.activityRef.get().runOnUiThread(new LoginExpiredRunnable(this));
                }
            }
        }
    }

    int errorCode = 0;

}
