package com.hk515.utils;

class ErrorConsumer implements rx.b.b {
    final SearchListController owner;
    ErrorConsumer(SearchListController controller) {
       this.owner = controller;
    }
    @Override
    public void call(Object o) {
        onError((Throwable)o);
    }
    /**
     * Errors are dropped here, so the list keeps whatever result it showed last.
     */
    public void onError(Throwable e) {
    }
}
