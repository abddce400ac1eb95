/*
 * Step in the studio creation chain that turns a studio into an Observable, which creates the
 * studio's chat room on the server when subscribed.
 */
package com.hk515.group.studio;

import com.hk515.entity.Studio;

import rx.Observable;
import rx.functions.Func1;

class CreateRoomObservableFunc implements Func1<Studio, Observable<Studio>> {
    final CreateStudioActivity activity;

    CreateRoomObservableFunc(CreateStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<Studio> call(Studio studio) {
        return Observable.create(new CreateRoomOnSubscribe(this, studio));
    }
}
