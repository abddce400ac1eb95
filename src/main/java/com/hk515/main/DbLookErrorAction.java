/*
 * Rx error callback that writes the throwable's message into DbLookActivity's text_content,
 * replacing whatever text it showed.
 */
package com.hk515.main;

import rx.functions.Action1;

class DbLookErrorAction implements Action1 {

    final DbLookActivity activity;

    DbLookErrorAction(DbLookActivity act) {
        activity = act;
    }

    @Override
    public void call(Object error) {
        showError((Throwable)error);
    }

    public void showError(Throwable e) {
        activity.text_content.setText(e.getMessage());
    }
}
