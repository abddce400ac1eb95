/*
 * Source of the bind-phone reminder chain. It emits true when a user is logged in without a mobile
 * phone, this fragment has not checked before, and the user's stored reminder date is not today.
 */
package com.hk515.main;

import android.content.Context;

import com.hk515.base.MApplication;
import com.hk515.entity.User;
import com.hk515.utils.DateUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.UserManager;

import rx.Observable;
import rx.Subscriber;

class FillPhoneRemindOnSubscribe implements Observable.OnSubscribe {

    final MainIndexFragment fragment;

    FillPhoneRemindOnSubscribe(MainIndexFragment host) {
        fragment = host;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void call(Object e) {
        subscribeFillPhoneRemind((Subscriber<? super Boolean>) e);
    }

    public void subscribeFillPhoneRemind(Subscriber<? super Boolean> subscriber) {
        User user = UserManager.getInstance().getUser();
        if (!fragment.bindPhoneShown && user != null && StringUtils.isEmpty(user.getMobilePhone()
        )) {
            // Set before the date check, so this fragment checks at most once even when today's
            // reminder was already recorded.
            fragment.bindPhoneShown = true;
            // 每个医生每天最多弹出一次绑定手机号码提示框
            String lastPrompt = MApplication.getAppContext().getSharedPreferences
                    ("is_fill_phone_remind", Context.MODE_PRIVATE).getString(user.getId(), "");
            // The dates are compared as strings. UserInfoFillPhoneFunc writes today's date under
            // the user id, which suppresses a second emission that day. When any condition fails,
            // the subscriber receives neither onNext nor onCompleted.
            if (StringUtils.isEmpty(lastPrompt) || !DateUtils.currentDate().equals(lastPrompt)) {
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }
    }
}
