/*
 * Builds the POST request that checks activity.token, reached through the parent function, and
 * picks the address by env in the same way as TokenLoginRequest. It also sends the user id, or an
 * empty string when no one is logged in, and productAlias "YK". The token sent is the one read
 * from preferences, even after CachedTokenOnSubscribe judged it expired.
 */
package com.hk515.bp;

import android.app.Activity;

import com.hk515.app.AppConfig;
import com.hk515.base.MApplication;
import com.hk515.docclient.R;
import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.UserManager;
import com.hk515.utils.rxtest.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

class TokenValidationRequest extends RequestTask {
    final TokenValidationFunc parent;
    TokenValidationRequest(TokenValidationFunc parent, Activity activity) {
        super(activity);
        this.parent = parent;
    }

    @Override
    public String getApiPath() {
        String url;
        // The token is checked by the server that gave it.
        if (AppConfig.env == 2) {
            url = "https://tokenapi.example/token/user/valid";
        } else {
            url = MApplication.getAppContext().getString(R.string.token_url_debug) + "token/user/valid";
        }
        ParamsBuilder builder = new ParamsBuilder();
        builder.put("token", parent.activity.token);
        builder.put("userId", UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getUser().getId() : "");
        builder.put("productAlias", "YK");

        return RequestHelper.postUrl(url, builder.getParams());
    }
}
