/*
 * Static entry points for account requests on the settings screens. Each method builds a parameter
 * map and pairs it with a callback bound to the given handler and requestCode. It then posts the
 * map to a DoctorUser endpoint. Results reach the UI only as messages on that handler.
 */
package com.hk515.mine.set;

import android.app.Activity;
import android.os.Handler;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.UserManager;

import java.util.HashMap;

/**
 * 用户相关接口
 * 
 * 
 */
public class UserApi {

	public static void updatePassword(Activity activity, Handler handler,
			int requestCode, String originPwd, String newPwd) {
		UpdatePasswordCallback callback = new UpdatePasswordCallback(handler,
				requestCode, activity);

		// With no logged-in user, UserId is sent as an empty string rather than left out.
		String userId = "";
		if (UserManager.getInstance().isLoggedIn()) {
			userId = UserManager.getInstance().getUser().getId();
		}
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("UserId", userId);
		paramsMap.put("OldPassword", originPwd);
		paramsMap.put("NewPassword", newPwd);
		RequestHelper.postRequest(activity, paramsMap,
				"DoctorUser/UpdateUserPassword", callback, null);
	}

	/**
	 * 校验密码
	 */
	public static void validatePassword(Activity activity, Handler handler,
			int requestCode, String pwd) {
		// RebindPhoneCallback calls this with msgValidatePassword, so the reply lands in
		// RebindHandler.
		ValidatePasswordCallback callback = new ValidatePasswordCallback(
				handler, requestCode, activity);

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// The key is sent exactly as spelled, PassWord, unlike OldPassword above.
		paramsMap.put("PassWord", pwd);
		RequestHelper.postRequest(activity, paramsMap,
				"DoctorUser/ValidatePassword", callback, null);
	}

	/**
	 * 修改手机号码
	 */
	public static void updateMobilePhone(Activity activity, Handler handler,
			int requestCode, String phoneNumber, String captcha) {
		UpdateMobileCallback callback = new UpdateMobileCallback(handler,
				requestCode, activity);

		// No UserId is sent here, unlike updatePassword.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("MobilePhone", phoneNumber);
		paramsMap.put("Captcha", captcha);
		RequestHelper.postRequest(activity, paramsMap,
				"DoctorUser/UpdateMobilePhone", callback, null);
	}
}
