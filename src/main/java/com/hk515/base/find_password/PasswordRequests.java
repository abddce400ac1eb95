/*
 * Builds the parameter maps for the three password-recovery endpoints and posts them through
 * RequestHelper.postRequest. Each request is paired with its own callback, which turns the reply
 * into a message on the given handler under the given requestCode. The flow uses them in order:
 * send the captcha, validate it (the reply carries an identifier), then reset the password with
 * that identifier.
 */
package com.hk515.base.find_password;

import android.app.Activity;
import android.os.Handler;

import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;

import java.util.HashMap;

public class PasswordRequests {
    //获取手机验证码
    public static void sendCaptcha(Activity activity, Handler handler, int requestCode, String phone) {
        ResponseCallBack captchaRequestCallBack = new CaptchaRequestCallBack(handler, requestCode, activity);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("MobilePhone", phone);
        params.put("OperationType", 2);
        RequestHelper.postRequest(activity, params, "DoctorUser/GetMobilePhoneCaptcha", captchaRequestCallBack, null);
    }

    //重置密码
    public static void resetPassword(Activity activity, Handler handler, int requestCode,
                              String phoneCaptchaId, String password) {
        ResponseCallBack resetRequestCallBack = new ResetPasswordCallBack(handler, requestCode, activity);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The identifier here is the ReturnData from the validation step, not the phone number.
        params.put("MobilePhoneCaptchaID", phoneCaptchaId);
        params.put("PassWord", password);
        RequestHelper.postRequest(activity, params, "DoctorUser/ResetUserPassword", resetRequestCallBack, null);
    }

    //判断验证码是否正确
    public static void validateCaptcha(Activity activity, Handler handler, int requestCode, String phone, String captcha) {
        ResponseCallBack requestCallBack = new ValidateCaptchaCallBack(handler, requestCode, activity);
        HashMap<String, Object> params = new HashMap<>();
        params.put("MobilePhone", phone);
        params.put("Captcha", captcha);
        RequestHelper.postRequest(activity, params, "DoctorUser/ValidateMobilePhoneCaptcha", requestCallBack);
    }
}
