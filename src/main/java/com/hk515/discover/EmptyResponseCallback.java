/*
 * Response callback that ignores every outcome, success and both failure kinds alike, for requests
 * whose result the detail page does not need to act on.
 */
package com.hk515.discover;

import com.hk515.entity.ResponseCallBack;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

class EmptyResponseCallback implements ResponseCallBack {
    final DiscoverDetailActivity activity;

    EmptyResponseCallback(DiscoverDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object) {

    }

    @Override
    public void onRequestFailure(HttpException e, String msg) {

    }

    @Override
    public void onOperationFailure(String message) {

    }
}
