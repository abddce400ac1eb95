/*
 * Serves as RequestTask's flatMap step: each response string becomes a fresh Observable parsed by
 * JsonParseOnSubscribe, which reads the task's errorCode through this mapper.
 */
package com.hk515.utils.rxtest;

import rx.Observable;
import rx.functions.Func1;

class RequestMapper implements Func1<String, Observable<ApiResponse>> {
    final RequestTask parent;

    RequestMapper(RequestTask parent) {
        this.parent = parent;
    }

    @Override
    public Observable<ApiResponse> call(String apiJson) {
        return Observable.create(new JsonParseOnSubscribe(this, apiJson));
    }
}
