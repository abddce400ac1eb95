/*
 * A request task whose API path is a POST to the token service's logout endpoint, carrying the
 * token, the user id and a fixed product alias.
 */
package com.hk515.utils;

import android.app.Activity;

import com.hk515.app.AppConfig;
import com.hk515.base.MApplication;
import com.hk515.docclient.R;
import com.hk515.utils.rxtest.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

class LogoutRequest extends RequestTask
{

    final String token;
    final String userId;
    final UserManager manager;

    @Override
    public String getApiPath()
    {
        // Building the path also clears both stored token preferences, so the local token is
        // dropped as soon as the path is requested, whether or not the call succeeds later.
        PreferenceUtils.putString("KEY_BP_TOKEN","");
        PreferenceUtils.putString("KEY_BP_TOKEN_LAST_UPDATE","");
        String url;
        // An env value of 2 selects the fixed host; any other value uses the token_url_debug
        // string resource as the base URL.
        if(AppConfig.env == 2)
            url  = "http://tokenapi.portal.example/token/user/logout";
        else
            url  = MApplication.getAppContext().getString(R.string.token_url_debug) + "token/user/logout";
        return RequestHelper.postUrl(url, (new ParamsBuilder()).put("token", token).put("userId", userId).put("productAlias", "YK").getParams());
    }

    LogoutRequest(UserManager userManager, Activity activity, String tokenStr, String userIdStr)
    {
        super(activity);
        manager = userManager;
        token = tokenStr;
        userId = userIdStr;
    }
}
