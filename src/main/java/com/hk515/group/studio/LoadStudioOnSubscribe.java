/*
 * Rx source that checks the create-studio form when subscribed. An empty error message from
 * validateInput counts as success: the activity builds the studio and keeps it in its studio
 * field, and the subscriber gets that one value and then completion. Otherwise the subscriber gets
 * an RxThrowable with code 1 and the message.
 */
package com.hk515.group.studio;

import com.hk515.entity.Studio;
import com.hk515.utils.StringUtils;
import com.hk515.utils.rxtest.RxThrowable;

import rx.Observable;
import rx.Subscriber;

class LoadStudioOnSubscribe implements Observable.OnSubscribe<Studio> {
    final CreateStudioActivity activity;

    LoadStudioOnSubscribe(CreateStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Subscriber<? super Studio> subscriber) {
        String errorMessage = activity.validateInput();
        if (StringUtils.isEmpty(errorMessage)) {
            activity.studio = activity.buildStudio();
            subscriber.onNext(activity.studio);
            subscriber.onCompleted();
            return;
        }
        subscriber.onError(new RxThrowable(1, errorMessage));
    }
}
