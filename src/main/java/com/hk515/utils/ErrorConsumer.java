/*
 * Receives errors from the search pipeline's subscription, casts each to Throwable and hands it to
 * onError.
 */
package com.hk515.utils;

import rx.functions.Action1;

class ErrorConsumer implements Action1 {
    final SearchListController owner;
    ErrorConsumer(SearchListController controller) {
       this.owner = controller;
    }
    @Override
    public void call(Object o) {
        onError((Throwable)o);
    }
    public void onError(Throwable e) {
    }
}
