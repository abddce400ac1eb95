/*
 * Emits one already-parsed ApiResponse and completes if its success flag is set; otherwise it ends
 * the stream with an RxThrowable carrying the ResultCheckMapper's errorCode.
 */
package com.hk515.utils.rxtest;

import com.hk515.app.AppConfig;
import com.hk515.utils.StringUtils;

import rx.Observable;
import rx.Subscriber;

class ResultCheckOnSubscribe implements Observable.OnSubscribe<ApiResponse> {
    final ResultCheckMapper mapper;
    final ApiResponse response;

    ResultCheckOnSubscribe(ResultCheckMapper mapper, ApiResponse response) {
        this.mapper = mapper;
        this.response = response;
    }

    @Override
    public void call(Subscriber<? super ApiResponse> subscriber) {
        emitResult(subscriber);
    }

    public void emitResult(Subscriber<? super ApiResponse> subscriber) {
        //IsSuccess == true
        if (response.success) {
            subscriber.onNext(response);
            subscriber.onCompleted();
        } else {//IsSuccess == false
            // For example, errorCode 5 with an empty ReturnMessage gives an RxThrowable with code
            // 5 and AppConfig.DEFAULT_ERROR_MESSAGE, so onError receivers always get some text.
            RxThrowable throwable = new RxThrowable(
                    mapper.errorCode,
                    StringUtils.isEmpty(response.message) ?
                            AppConfig.DEFAULT_ERROR_MESSAGE :
                            response.message
            );
            subscriber.onError(throwable);
        }
    }
}
