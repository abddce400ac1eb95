package com.hk515.bp;

import android.app.Activity;

import com.hk515.app.ServerConfig;
import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.rxtest.HttpHelper;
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
        if (ServerConfig.environment == 2) {
            url = "https://tokenapi.example/token/user/login";
        } else {
            url = "http://192.168.0.80:8080/token/user/login";
        }
        ParamsBuilder builder = new ParamsBuilder();
        builder.put("productAlias", "YK");

        return HttpHelper.postUrl(url, builder.getParams());
    }

}
