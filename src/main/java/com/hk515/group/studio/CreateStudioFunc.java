/*
 * Rx function that turns each Studio into the response stream of an ApplyStudioRequest built on
 * the stored activity; its Studio-to-Observable signature is the shape Observable.flatMap takes.
 */
package com.hk515.group.studio;

import com.hk515.entity.Studio;
import com.hk515.utils.rxtest.ApiResponse;

import rx.Observable;
import rx.functions.Func1;

class CreateStudioFunc implements Func1<Studio, Observable<ApiResponse>> {
    final CreateStudioActivity activity;

    CreateStudioFunc(CreateStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<ApiResponse> call(Studio studio) {
        return new ApplyStudioRequest(activity, studio).request();
    }
}
