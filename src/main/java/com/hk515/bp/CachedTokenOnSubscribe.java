/*
 * Emits one token and completes. The token is activity.token, which loadBpPage filled from
 * preferences before subscribing. It emits an empty string instead when the stored last-update
 * string is missing or differs from DateUtils.currentDate(), so a token saved on another day
 * counts as expired.
 */
package com.hk515.bp;

import com.hk515.utils.DateUtils;
import com.hk515.utils.PreferenceUtils;
import com.hk515.utils.StringUtils;

import rx.Observable;
import rx.Subscriber;

class CachedTokenOnSubscribe implements Observable.OnSubscribe<String> {

    final BpWebActivity activity;

    CachedTokenOnSubscribe(BpWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        emitToken(subscriber);
    }

    /**
     * 返回一个token
     */
    public void emitToken(Subscriber<? super String> subscriber) {
        String sTokenLastUpdateTime = PreferenceUtils.getString("KEY_BP_TOKEN_LAST_UPDATE", "");
        if (!StringUtils.isEmpty(sTokenLastUpdateTime)) {
            String sCurrentDate = DateUtils.currentDate();
            if (!sCurrentDate.equals(sTokenLastUpdateTime)) {
                // 如果缓存的token为过期token，就置空
                subscriber.onNext("");
            } else {
                subscriber.onNext(activity.token);
            }
        } else {
            subscriber.onNext("");
        }
        subscriber.onCompleted();
    }
}
