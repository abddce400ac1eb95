package com.hk515.mine.set;

import android.os.Handler;
import android.os.Message;

import com.hk515.app.AppConfig;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

/**
 * 消息处理器
 * 
 */
class RebindHandler extends Handler {
	final RebindMobilePhoneActivity activity;

	RebindHandler(RebindMobilePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// The msg codes are the request codes passed to UserApi and RegisterRequests; an arg1
		// of 1001 takes the success branch.
		case RebindMobilePhoneActivity.msgValidatePassword:
			// 处理用户密码校验结果
			RequestHelper.dismissPopLoading();
			if (msg.arg1 == RequestHelper.SUCCESS) {
				DialogHelper.dismissDialog(activity);
			} else {

				ToastUtils.showToast("登录密码输入错误");
				// Clearing pending lets RebindPhoneCallback send another password check; after a
				// passed check it stays set.
				activity.pending = false;
			}
			break;
		case RebindMobilePhoneActivity.msgGetValidate:
			// 获取验证码结果
			RequestHelper.dismissPopLoading();
			if (msg.arg1 == RequestHelper.SUCCESS) {
				String dynamicPwd = msg.obj.toString();
				DialogHelper.showSingleAlert(
						activity,
						0,
						"验证码短信已发送，请注意查收"
								+ (AppConfig.isDebug ? dynamicPwd : ""),
						new ResendCaptchaCallback(this));
				activity.validateButton.startCountdown();
			} else {
				if (msg.obj != null) {
					ToastUtils.showToast(msg.obj.toString());
				} else {
					ToastUtils.showToast("验证码获取失败，请重试");
				}
				// Re-enabled so the user can ask again; on success the countdown runs instead.
				activity.validateButton.setEnabled(true);
			}
			break;
		case RebindMobilePhoneActivity.msgRebind:
			// 换绑手机号码结果
			RequestHelper.dismissPopLoading();
			if (msg.arg1 == RequestHelper.SUCCESS) {
				activity.onRebindSuccess();
			} else {
				ToastUtils.showToast(msg.obj.toString());
				activity.postButton.setClickable(true);
			}
			break;
		// Posted by ResendCaptchaCallback 200 ms after the alert is confirmed.
		case RebindMobilePhoneActivity.msgAutoClick:
			AppUtils.clearAndShowInput(activity, activity.validateCodeEdit);
			break;
		}
	}
}
