/*
 * Reports the end of the cache clear on the handler's thread: ClearCacheTask posts
 * SettingActivity.requestCode, which hides the loading popup and shows a completion toast; other
 * codes are ignored.
 */
package com.hk515.mine.set;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

/**
 * 消息处理器
 * 
 */
class SettingHandler extends Handler {
	private final SettingActivity activity;
	
	SettingHandler(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SettingActivity.requestCode:
			RequestHelper.dismissPopLoading();
			ToastUtils.showToast("清理完成");
			break;
		}
	}
}
