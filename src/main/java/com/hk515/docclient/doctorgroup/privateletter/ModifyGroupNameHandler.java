/*
 * For any message it receives, gives the group name field focus and asks the input method to show
 * the soft keyboard for it, on the main looper.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

/**
 * 进入页面后弹出软键盘修改群名称
 */
class ModifyGroupNameHandler extends Handler {
    private final ModifyGroupNameActivity activity;

    ModifyGroupNameHandler(ModifyGroupNameActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Focus is requested first because showSoftInput acts on the focused view.
        activity.nameEdit.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(activity.nameEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
