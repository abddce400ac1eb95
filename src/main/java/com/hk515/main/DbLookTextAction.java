/*
 * Rx success callback that casts each emitted value to String and shows it in DbLookActivity's
 * text_content, the same view DbLookErrorAction writes to.
 */
package com.hk515.main;

import rx.functions.Action1;

class DbLookTextAction implements Action1 {
    final DbLookActivity activity;

    DbLookTextAction(DbLookActivity act) {
        activity = act;
    }

    @Override
    public void call(Object text) {
        setContent((String)text);
    }

    public void setContent(String content) {
        activity.text_content.setText(content);
    }
}
