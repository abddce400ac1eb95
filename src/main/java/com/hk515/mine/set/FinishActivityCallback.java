/*
 * Dialog choice callback that closes the RebindMobilePhoneActivity however the dialog ends,
 * confirmed or dismissed, ignoring the request code both ways.
 */
package com.hk515.mine.set;

import com.hk515.utils.DialogHelper;

class FinishActivityCallback implements DialogHelper.ChoiceCallback {
	private final RebindMobilePhoneActivity activity;
	
	FinishActivityCallback(RebindMobilePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirmed(int requestCode) {
		activity.finish();
	}

	@Override
	public void onDismissed(int requestCode) {
		activity.finish();
		
	}
	
}
