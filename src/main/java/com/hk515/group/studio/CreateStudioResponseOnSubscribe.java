/*
 * Turns a studio creation response into a studio emission. On success it stores the returned
 * WorkingGroupId on the activity's studio and emits that studio, so later steps work on the
 * activity's own object.
 */
package com.hk515.group.studio;

import com.hk515.entity.Studio;
import com.hk515.utils.StringUtils;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.RxThrowable;

import rx.Observable;
import rx.Subscriber;

class CreateStudioResponseOnSubscribe implements Observable.OnSubscribe<Studio> {
    final CreateStudioResponseFunc parent;
    final ApiResponse response;

    CreateStudioResponseOnSubscribe(CreateStudioResponseFunc parent, ApiResponse response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void call(Subscriber<? super Studio> subscriber) {
        emitStudio(subscriber);
    }

    public void emitStudio(Subscriber<? super Studio> subscriber) {
        if (response.success) {
            String roomId = response.json.optJSONObject("ReturnData").optString("WorkingGroupId");
            // A success with an empty room id sends the subscriber no event at all: no onNext, no
            // completion and no error.
            if (!StringUtils.isEmpty(roomId)) {
                parent.activity.studio.setRoomId(roomId);
                subscriber.onNext(parent.activity.studio);
                subscriber.onCompleted();
            }
        } else {
            // Failure raises RxThrowable with code 2 and the server message, or a generic
            // try-again text when the message is empty.
            subscriber.onError(new RxThrowable(2, StringUtils.isEmpty(response.message) ? "操作失败，请稍后再试" : response.message));
        }
    }
}
