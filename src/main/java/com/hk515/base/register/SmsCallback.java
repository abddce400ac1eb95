/*
 * Reacts to confirmation of the code-sent dialog. With loginMode 0 it fills the returned code into
 * the code field, moves the cursor to its end, then posts a task that focuses the password field.
 * In any other mode it focuses the code field after 200 ms.
 */
package com.hk515.base.register;

import com.hk515.app.AppConfig;
import com.hk515.utils.DialogHelper;

class SmsCallback implements DialogHelper.ChoiceCallback {
    @Override
    public void onConfirmed(int which) {
        if (AppConfig.loginMode == 0) {

            handler.activity.validateCodeEdit.setText(handler.activity.verifyCode);
            handler.activity.validateCodeEdit.setSelection(handler.activity.verifyCode.length());
            handler.activity.passwordEdit.post(new PasswordFocusTask(this));
        } else {
            handler.activity.handler.sendEmptyMessageDelayed(4, 200);
        }
    }

    @Override
    public void onDismissed(int which) {

    }


    SmsCallback(RegisterHandler handler) {
        this.handler = handler;
    }

    final RegisterHandler handler;
}
