/*
 * Rx source for group creation that first checks the activity's validation error. With no error it
 * emits the selected doctors' ids as one JSON array and then completes. With an error it signals
 * failure with code 1 and that message.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.DoctorInfo;
import com.hk515.utils.StringUtils;
import com.hk515.utils.rxtest.RxThrowable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import rx.Observable;
import rx.Subscriber;

class CreateGroupSubscriber implements Observable.OnSubscribe<JSONArray> {
    final CreateDoctorChatGroupActivity activity;

    CreateGroupSubscriber(CreateDoctorChatGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Subscriber<? super JSONArray> subscriber) {
        produceDoctorIds(subscriber);
    }

    public void produceDoctorIds(Subscriber<? super JSONArray> subscriber) {
        String error = activity.getValidationError();
        if (StringUtils.isEmpty(error)) {
            List compute = new ArrayList<>();
            compute.addAll(activity.members);
            // The first entry and the last two are dropped from a copy, so the activity's own list
            // is left intact. For example, five entries give an array of two ids, and a list of
            // fewer than three entries would throw here.
            compute.remove(0);
            compute.remove(compute.size() - 1);
            compute.remove(compute.size() - 1);
            JSONArray array = new JSONArray();
            for (DoctorInfo info : (List<DoctorInfo>) compute) {
                array.put(info.getId());
            }
            subscriber.onNext(array);
            subscriber.onCompleted();
        } else {
            subscriber.onError(new RxThrowable(1, error));
        }
    }
}
