/*
 * Subscription body that creates the studio's chat room on the server, then emits the studio once
 * and completes.
 */
package com.hk515.group.studio;

import com.hk515.entity.Studio;
import com.hk515.utils.LogUtils;
import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.im.ImMessageHelper;

import rx.Observable;
import rx.Subscriber;

class CreateRoomOnSubscribe implements Observable.OnSubscribe<Studio> {
    final CreateRoomObservableFunc parent;
    final Studio studio;

    CreateRoomOnSubscribe(CreateRoomObservableFunc parent, Studio studio) {
        this.parent = parent;
        this.studio = studio;
    }

    @Override
    public void call(Subscriber<? super Studio> subscriber) {
        subscribeRoom(subscriber);
    }

    /**
     * On any exception it logs, posts NotifyEjabberdCreateResult with IsSuccess false for this
     * room id with no callback, and then passes the exception to onError so the chain goes no
     * further.
     */
    public void subscribeRoom(Subscriber<? super Studio> subscriber) {
        try {
            ImMessageHelper.createRoomOnServer(studio);
            subscriber.onNext(studio);
            subscriber.onCompleted();
        } catch (Exception e) {
            LogUtils.logException("create room at ejab error", e);
            RequestHelper.postRequest(null, new ParamsBuilder()
                    .put("WorkingGroupId", studio.getRoomId())
                    .put("IsSuccess", Boolean.valueOf(false))
                    .getParams(), "WorkingGroup/NotifyEjabberdCreateResult", null);
            subscriber.onError(e);
        }
    }
}
