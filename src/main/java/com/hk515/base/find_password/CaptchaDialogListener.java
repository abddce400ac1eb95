/*
 * Reacts when the "code sent" alert is confirmed after a successful captcha request. Depending on
 * AppConfig.loginMode, it either fills the received captchaId into the captcha field or asks the
 * activity's handler to clear and focus that field.
 */
package com.hk515.base.find_password;

import com.hk515.app.AppConfig;
import com.hk515.utils.DialogHelper;

class CaptchaDialogListener implements DialogHelper.ChoiceCallback
{
    final FirstActivityHandler owner;
    
    CaptchaDialogListener(FirstActivityHandler owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onConfirmed(int which)
    {
        //自动填入验证码，否则弹出键盘让用户输入
        if (AppConfig.loginMode == 0)
        {
            owner.activity.captchaEdit.setText(owner.activity.captchaId);
            // Places the cursor after the inserted text, so a code of length 4 puts the selection
            // at index 4.
            owner.activity.captchaEdit.setSelection(owner.activity.captchaId.length());
        }
        else
        {
            // After 200 ms this posts captchaMessageCode, which FirstActivityHandler turns into
            // clearAndShowInput on the captcha field.
            owner.activity.handler.sendEmptyMessageDelayed(FindPasswordFirstActivity.captchaMessageCode, 200);
        }
    }
    
    @Override
    public void onDismissed(int which)
    {
    }
}
