/*
 * Provides a flatMap step that re-checks an ApiResponse's success flag on the computation
 * scheduler through ResultCheckOnSubscribe, failing with this mapper's errorCode rather than the
 * fixed 0 used during parsing.
 */
package com.hk515.utils.rxtest;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ResultCheckMapper implements Func1<ApiResponse, Observable<ApiResponse>> {
    public ResultCheckMapper(int errorCode) {
        this.errorCode = errorCode;
    }

    int errorCode = 0;

    @Override
    public Observable<ApiResponse> call(ApiResponse resp) {
        return Observable.create(new ResultCheckOnSubscribe(this, resp))
                .subscribeOn(Schedulers.computation());
    }
}
