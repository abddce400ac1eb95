/*
 * Ignores every outcome of an xUtils string request; RequestHelper uses it when no
 * ResponseCallBack is supplied.
 */
package com.hk515.utils;

import org.xutils.common.Callback;

final class EmptyResponseCallback implements Callback.CommonCallback<String> {
    @Override
    public void onSuccess(String result) {
        handleResponse(result);
    }

    public void handleResponse(String result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
