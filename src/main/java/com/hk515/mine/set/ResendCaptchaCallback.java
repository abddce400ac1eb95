package com.hk515.mine.set;

import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;

class ResendCaptchaCallback implements DialogHelper.ChoiceCallback {
	private final RebindHandler handler;

	ResendCaptchaCallback(RebindHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onConfirmed(int requestCode) {
		// Clears and refocuses the code field now, and again 200 ms later through msgAutoClick.
		handler.activity.handler.sendEmptyMessageDelayed(RebindMobilePhoneActivity.msgAutoClick, 200);
		AppUtils.clearAndShowInput(handler.activity,
				handler.activity.validateCodeEdit);
	}

	@Override
	public void onDismissed(int requestCode) {
	}

}
