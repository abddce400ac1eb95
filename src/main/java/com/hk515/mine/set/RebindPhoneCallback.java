package com.hk515.mine.set;

import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

/**
 * 校验密码回调
 * 
 */
class RebindPhoneCallback implements DialogHelper.ConfirmCallback {
	private final RebindMobilePhoneActivity activity;

	RebindPhoneCallback(RebindMobilePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		if (activity.validatePassword(result.toString())) { // 合法性验证
			// pending stops a second check while one is out; RebindHandler clears it only
			// when the check fails.
			if (!activity.pending) {
				activity.pending = true;
				RequestHelper.showPopLoading(activity);
				UserApi.validatePassword(activity, activity.handler, RebindMobilePhoneActivity.msgValidatePassword, result.toString());
			}
		}
	}

	@Override
	public void onCancel() {
		// Cancelling the password prompt leaves the screen.
		activity.finish();
	}
}
