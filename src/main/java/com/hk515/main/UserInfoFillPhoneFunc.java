/*
 * map step of the bind-phone reminder chain: it caches the fetched user through UserManager.login,
 * then reports whether the logged-in user still has no mobile phone.
 */
package com.hk515.main;

import android.content.Context;

import com.hk515.base.MApplication;
import com.hk515.utils.DateUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.rxtest.ApiResponse;

import rx.functions.Func1;

class UserInfoFillPhoneFunc implements Func1<ApiResponse, Boolean> {

    final MainIndexFragment fragment;

    UserInfoFillPhoneFunc(MainIndexFragment host) {
        fragment = host;
    }

    @Override
    public Boolean call(ApiResponse info) {
        // ReturnData replaces the cached user, so the phone check below sees the value the server
        // just returned.
        UserManager.getInstance().login(info.json.optJSONObject("ReturnData"));
        if (UserManager.getInstance().isLoggedIn() && StringUtils.isEmpty(UserManager
                .getInstance().getUser().getMobilePhone())) {
            // Stores today's date under the user id before returning true.
            // FillPhoneRemindOnSubscribe reads this key, which limits the reminder to once per
            // user per day.
            MApplication.getAppContext().getSharedPreferences("is_fill_phone_remind", Context.MODE_PRIVATE).edit()
                    .putString(UserManager.getInstance().getUser().getId(), DateUtils
                            .currentDate()).apply();
            return true;
        }
        return false;
    }
}
