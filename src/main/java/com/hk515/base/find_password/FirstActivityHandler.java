/*
 * Applies network results and delayed UI actions to FindPasswordFirstActivity on the main thread,
 * keyed by that activity's request and message codes. A successful captcha send locks the phone
 * field, stores the returned value in captchaId, shows an alert wired to CaptchaDialogListener and
 * starts a CaptchaCountDownTimer. A successful validation opens the second step with the returned
 * string. The remaining two codes only open the keyboard for the captcha or phone field.
 */
package com.hk515.base.find_password;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.app.AppConfig;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class FirstActivityHandler extends Handler
{
    final FindPasswordFirstActivity activity;

    FirstActivityHandler(FindPasswordFirstActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // 获取短信验证码的结果
            case FindPasswordFirstActivity.captchaRequestCode:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS)
                {
                    //短信验证码成功发送
                    if (msg.obj != null)
                    {
                        // The disabled phone field is the marker checkNextStep uses to tell that a
                        // code has been sent.
                        AppUtils.setEditTextEnabled(activity, activity.phoneEdit, false);

                        activity.captchaId = "";
                        activity.captchaId = msg.obj.toString();
                        // In debug builds the received value is appended to the alert text.
                        DialogHelper.showSingleAlert(activity, 0, "验证码短信已发送，请注意查收" + (AppConfig.isDebug ? activity.captchaId : ""),
                                new CaptchaDialogListener(this));
                        activity.validateCodeText.setClickable(false);
                        //启动倒计时
                        activity.countDownTimer = new CaptchaCountDownTimer(this, 60 * 1000, 1000);
                        activity.countDownTimer.start();
                    }
                    else
                    {
                        ToastUtils.showToast("验证码发送失败，请重试");
                    }
                }
                else
                {
                    if (msg.obj != null)
                    {
                        ToastUtils.showToast(msg.obj.toString());
                    }
                    else
                    {
                        ToastUtils.showToast("验证码发送失败，请重试");
                    }
                }
                break;
            
            // 校验验证码的结果
            case FindPasswordFirstActivity.resetRequestCode:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS && msg.obj != null)
                {
                    // This string becomes EXTRA_DATA, which the second activity keeps as
                    // phoneCaptchaId for the reset request.
                    String extraString = msg.obj.toString();
                    Intent i = new Intent(activity, FindPasswordSecondActivity.class);
                    i.putExtra("EXTRA_DATA", extraString);
                    activity.startActivityForResult(i, FindPasswordFirstActivity.secondActivityRequestCode);
                }
                else
                {
                    ToastUtils.showToast(msg.obj.toString());
                }
                break;
            case FindPasswordFirstActivity.captchaMessageCode:
                AppUtils.clearAndShowInput(activity, activity.captchaEdit);
                break;
            case FindPasswordFirstActivity.phoneFilterMessageCode:
                AppUtils.showSoftInput(activity, activity.phoneEdit);
                break;
            default:
                break;
        }
    }
}
