package com.hk515.group;

class GroupIndexErrorAction implements rx.b.b{

    final GroupIndexFragment fragment;

    GroupIndexErrorAction(GroupIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object object) {
        this.handleError((Throwable)object);
    }

    /**
     * Errors are ignored, and the list keeps what it last showed.
     */
    public void handleError(Throwable throwable) {
        return;
    }
}
