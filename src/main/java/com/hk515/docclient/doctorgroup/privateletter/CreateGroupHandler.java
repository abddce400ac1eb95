/*
 * A main-looper handler that focuses the group name field and requests the keyboard whenever it
 * gets any message.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

/**
 * 进入页面后弹出软键盘输入群名称
 */
class CreateGroupHandler extends Handler {
    private final CreatePrivateLetterGroupActivity activity;

    CreateGroupHandler(CreatePrivateLetterGroupActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Focus comes first because showSoftInput acts on the view that should receive input;
        // SHOW_IMPLICIT marks this as an implicit request rather than one the user made directly.
        activity.nameEdit.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(activity.nameEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
