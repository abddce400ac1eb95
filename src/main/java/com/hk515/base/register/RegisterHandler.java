/*
 * Main-thread handler for RegisterMainActivity, covering delayed keyboard focus and two network
 * responses. Messages 4 and 5 clear and focus the code field or the phone field. The 103 response
 * finishes registration: it logs in, saves the login record and opens profile completion in mode
 * 101. The REQUEST_PHONE_CHECK response stores the returned code, shows the code-sent dialog and
 * starts the resend countdown.
 */
package com.hk515.base.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.app.AppConfig;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

import org.json.JSONObject;

class RegisterHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                AppUtils.clearAndShowInput(activity, activity.validateCodeEdit);
                break;
            case 5:
                AppUtils.clearAndShowInput(activity, activity.phoneEdit);
                break;
            case 103:

                // Re-enabled whether or not registration succeeded, undoing what onClick disabled.
                activity.registerButton.setClickable(true);
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {

                    ToastUtils.showToast("注册成功");
                    if (msg.obj != null) {
                        JSONObject userInfo = (JSONObject) msg.obj;
                        // Uses the phone captured at click time, not the field's current text.
                        UserManager.getInstance().onLoginSuccess(userInfo, activity.phoneNumber);

                        activity.saveLoginRecord(activity.phoneNumber);
                        Intent intent = new Intent(activity, PerfectDataActivity.class);
                        // Mode 101 makes the next page show its back button and send a successful
                        // submit through login and the status check.
                        intent.putExtra("EXTRA_DATA", 101);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        ToastUtils.showToast("返回数据为空");
                    }
                } else {
                    ToastUtils.showToast(msg.obj.toString());
                }
                break;
            case RegisterMainActivity.REQUEST_PHONE_CHECK:

                RequestHelper.dismissPopLoading();
                // Any path that doesn't start the countdown clears sentPhone, so
                // checkRegisterInput rejects registration until a code has been sent successfully.
                boolean captchaFailed = true;
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        activity.verifyCode = "";
                        activity.verifyCode = msg.obj.toString();

                        // In debug builds the code is appended to the dialog text.
                        DialogHelper.showSingleAlert(activity, 0, "验证码短信已发送，请注意查收" + (AppConfig.isDebug ? activity.verifyCode : ""), new SmsCallback(this));
                        activity.getCodeButton.setClickable(false);
                        // The countdown lasts 10 s in debug builds and 60 s otherwise, ticking
                        // every second. The button stays unclickable until
                        // CodeCountDownTimer.onFinish.
                        activity.countDownTimer = new CodeCountDownTimer(this, AppConfig.isDebug ? 10000L : 60000L, 1000L).start();
                        captchaFailed = false;
                    } else {
                        ToastUtils.showToast("验证码获取失败，请重试");
                    }
                } else {
                    if (msg.obj != null) {
                        ToastUtils.showToast(msg.obj.toString());
                    } else {
                        ToastUtils.showToast("验证码获取失败，请重试");
                    }
                }
                if (captchaFailed)
                    activity.sentPhone = "";

                break;
            default:
                break;
        }
    }

    final RegisterMainActivity activity;

    RegisterHandler(RegisterMainActivity activity) {

        this.activity = activity;
    }
}
