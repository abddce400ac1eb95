package com.hk515.bp;

import android.app.Activity;

import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.UserManager;
import com.hk515.utils.rxtest.HttpHelper;
import com.hk515.utils.rxtest.RequestTask;

class TokenValidationRequest extends RequestTask {
    final TokenValidationFunc parent;
    TokenValidationRequest(TokenValidationFunc parent, Activity activity) {
        super(activity);
        this.parent = parent;
    }

    @Override
    public String getApiPath() {
        String url = "https://tokenapi.example/token/user/valid";
        ParamsBuilder builder = new ParamsBuilder();
        builder.put("token", parent.activity.token);
        builder.put("userId", UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getUser().getId() : "");
        builder.put("productAlias", "YK");

        return HttpHelper.postUrl(url, builder.getParams());
    }
}
