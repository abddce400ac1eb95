/*
 * Turns one raw response string into an ApiResponse for RequestMapper's flatMap step. It logs the
 * text and parses it. When IsSuccess is true it emits the response and completes; otherwise it
 * ends the stream with an RxThrowable.
 */
package com.hk515.utils.rxtest;

import com.hk515.app.AppConfig;
import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

class JsonParseOnSubscribe implements Observable.OnSubscribe<ApiResponse> {
    final RequestMapper mapper;
    final String json;

    JsonParseOnSubscribe(RequestMapper mapper, String json) {
        this.mapper = mapper;
        this.json = json;
    }

    @Override
    public void call(Subscriber<? super ApiResponse> subscriber) {
        parseJson(subscriber);
    }

    public void parseJson(Subscriber<? super ApiResponse> subscriber) {
        try {
            LogUtils.logInfo("response", json);
            // The error code comes from the owning RequestTask; optBoolean makes a missing
            // IsSuccess count as failure.
            ApiResponse resp = new ApiResponse(new JSONObject(json), mapper.parent.errorCode);
            if (resp.success) {
                subscriber.onNext(resp);
                subscriber.onCompleted();
            } else {//IsSuccess == false
                // The code is 0 here, and an empty ReturnMessage falls back to
                // AppConfig.DEFAULT_ERROR_MESSAGE so ResultSubscriber has text to pass on.
                RxThrowable throwable =
                        new RxThrowable(
                                0,
                                StringUtils.isEmpty(resp.message) ?
                                        AppConfig.DEFAULT_ERROR_MESSAGE :
                                        resp.message
                        );
                subscriber.onError(throwable);
            }
        } catch (Exception ex) {//解析JSON失败
            subscriber.onError(new RxThrowable(0, "返回的数据不能解析成JSON"));
        }
    }
}
