/*
 * Funnels a request stream into two callbacks: a successful ApiResponse goes to onSuccess, while a
 * null or unsuccessful response, or any stream error, goes to onFailure.
 */
package com.hk515.utils.rxtest;

import com.hk515.app.AppConfig;
import com.hk515.utils.LogUtils;

import rx.Subscriber;

public abstract class ResultSubscriber extends Subscriber<Object> {

    @Override
    public void onNext(Object o) {
        // Items are cast to ApiResponse, so the stream must emit only ApiResponse objects.
        handleResult((ApiResponse) o);
    }

    public void handleResult(ApiResponse resp) {
        if (resp != null && resp.success) {
            onSuccess(resp);
        } else {
            onFailure(resp);
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.logError("rx http error", e.getMessage());
        ApiResponse resp = new ApiResponse();
        // Only an RxThrowable's message is kept; other errors such as network exceptions get the
        // default message, while success stays false and errorCode 0.
        resp.message = e instanceof RxThrowable ? e.getMessage() : AppConfig.DEFAULT_ERROR_MESSAGE;
        onFailure(resp);
    }

    @Override
    public void onCompleted() {

    }

    public abstract void onSuccess(ApiResponse resp);

    public abstract void onFailure(ApiResponse resp);
}
