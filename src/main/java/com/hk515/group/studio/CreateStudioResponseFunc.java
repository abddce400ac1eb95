/*
 * Chain step that wraps a studio creation API response in an Observable. It emits the activity's
 * studio with its new room id, or an error.
 */
package com.hk515.group.studio;

import com.hk515.entity.Studio;
import com.hk515.utils.rxtest.ApiResponse;

import rx.Observable;
import rx.functions.Func1;

class CreateStudioResponseFunc implements Func1<ApiResponse, Observable<Studio>> {
    final CreateStudioActivity activity;

    CreateStudioResponseFunc(CreateStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<Studio> call(ApiResponse response) {
        return Observable.create(new CreateStudioResponseOnSubscribe(this, response));
    }
}
