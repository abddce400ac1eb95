/*
 * Rx error handler for the conversation load; the throwable is cast and then dropped, so a failed
 * load leaves the list unchanged.
 */
package com.hk515.group;

import rx.functions.Action1;

class GroupIndexErrorAction implements Action1{

    final GroupIndexFragment fragment;

    GroupIndexErrorAction(GroupIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object object) {
        this.handleError((Throwable)object);
    }

    public void handleError(Throwable throwable) {
        return;
    }
}
