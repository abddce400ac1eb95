/*
 * Dialog callback for the missing-withdraw-account prompt. Confirming opens account safety with
 * the presenter's identity card number, and dismissing does nothing.
 */
package com.hk515.mine.my_wallet.my_wallet_mvp;

import com.hk515.utils.DialogHelper;

class AccountSafetyCallback implements DialogHelper.ChoiceCallback {
	final MyWalletActivity activity;

	AccountSafetyCallback(MyWalletActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirmed(int dialogTag) {
		activity.openAccountSafetyWithId();
	}

	@Override
	public void onDismissed(int dialogTag) {
		//do nothing
	}
}
