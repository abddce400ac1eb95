/*
 * Performs the request when subscribed. The string returned by the task's getApiPath is emitted as
 * the response JSON, and any throwable goes first to handleError for its 401 check, then
 * downstream.
 */
package com.hk515.utils.rxtest;

import rx.Observable;
import rx.Subscriber;

class RequestOnSubscribe implements Observable.OnSubscribe<String> {
    final RequestSupplier parent;

    RequestOnSubscribe(RequestSupplier parent) {
        this.parent = parent;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        emitRequest(subscriber);
    }

    public void emitRequest(Subscriber<? super String> subscriber) {
        try {
            String json = parent.parent.getApiPath();
            subscriber.onNext(json);
            subscriber.onCompleted();
        } catch (Throwable ex) {
            parent.parent.handleError(ex);
            subscriber.onError(ex);
        }
    }
}
