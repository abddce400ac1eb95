/*
 * Rx error callback for DoctorAssistantActivity with an empty body, so errors are dropped. Passing
 * it as onError keeps RxJava from raising OnErrorNotImplementedException.
 */
package com.hk515.main;

import rx.functions.Action1;

class DoctorAssistantErrorAction implements Action1 {
    final DoctorAssistantActivity activity;

    DoctorAssistantErrorAction(DoctorAssistantActivity act) {
        activity = act;
    }

    @Override
    public void call(Object parameter) {
        ignoreError((Throwable) parameter);
    }

    public void ignoreError(Throwable throwable) {

    }
}
