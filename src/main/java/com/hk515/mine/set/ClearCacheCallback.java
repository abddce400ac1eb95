/*
 * Dialog choice callback that asks SettingActivity to clear the cache in the background when
 * confirmed; dismissing does nothing, and the request code is ignored.
 */
package com.hk515.mine.set;

import com.hk515.utils.DialogHelper;

class ClearCacheCallback implements DialogHelper.ChoiceCallback {
	private final SettingActivity activity;
	
	ClearCacheCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirmed(int requestCode) {
		activity.clearCacheInBackground();
	}

	@Override
	public void onDismissed(int requestCode) {}
	
}
