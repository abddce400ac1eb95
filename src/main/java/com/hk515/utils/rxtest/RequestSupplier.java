/*
 * Gives Observable.defer in RequestTask.request a new RequestOnSubscribe-backed Observable, so
 * each subscription runs getApiPath again instead of replaying an earlier result.
 */
package com.hk515.utils.rxtest;

import rx.Observable;
import rx.functions.Func0;

class RequestSupplier implements Func0<Observable<String>> {
    final RequestTask parent;

    RequestSupplier(RequestTask parent) {
        this.parent = parent;
    }

    @Override
    public Observable<String> call() {
        return createRequest();
    }

    public Observable<String> createRequest() {
        return Observable.create(new RequestOnSubscribe(this));
    }

}
