/*
 * Rx Action0 that hides the loading indicator through AppConfig.dismissLoading when called.
 */
package com.hk515.utils;

import rx.functions.Action0;

final class RefreshAction implements Action0 {
    @Override
    public void call() {
        AppConfig.dismissLoading();
    }
}
