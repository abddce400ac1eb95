/*
 * Error callback for the bind-phone reminder chain with an empty body, so a failed check or
 * user-info request is dropped without telling the user.
 */
package com.hk515.main;

import rx.functions.Action1;

class FillPhoneRemindErrorAction implements Action1 {
    final MainIndexFragment fragment;

    FillPhoneRemindErrorAction(MainIndexFragment host) {
        fragment = host;
    }

    @Override
    public void call(Object o) {
        ignoreError((Throwable) o);
    }

    public void ignoreError(Throwable e) {

    }
}
