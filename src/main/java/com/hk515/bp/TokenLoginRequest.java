/*
 * Builds the POST request that gets a new token when none is cached. With env 2 it uses the fixed
 * token service address; any other env puts the token_url_debug string resource in front of the
 * path. Only productAlias "YK" is sent, and buildLoadChain passes the response through
 * SaveTokenFunc.
 */
package com.hk515.bp;

import android.app.Activity;

import com.hk515.app.AppConfig;
import com.hk515.base.MApplication;
import com.hk515.docclient.R;
import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.rxtest.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

class TokenLoginRequest extends RequestTask {

    final BpWebActivity activity;

    TokenLoginRequest(BpWebActivity activity, Activity runningActivity) {
        super(runningActivity);
        this.activity = activity;
    }

    @Override
    public String getApiPath() {
        String url;
        if (AppConfig.env == 2) {
            url = "https://tokenapi.example/token/user/login";
        } else {
            url = MApplication.getAppContext().getString(R.string.token_url_debug) + "token/user/login";
        }
        ParamsBuilder builder = new ParamsBuilder();
        builder.put("productAlias", "YK");

        return RequestHelper.postUrl(url, builder.getParams());
    }

}
