/*
 * Dialog callback for the missing-credentials prompt. Confirming opens
 * WithdrawalCredentialsActivity with the presenter's identity card number, and dismissing leaves
 * the wallet screen unchanged.
 */
package com.hk515.mine.my_wallet.my_wallet_mvp;

import com.hk515.utils.DialogHelper;

class CredentialsCallback implements DialogHelper.ChoiceCallback {
	final MyWalletActivity activity;

	CredentialsCallback(MyWalletActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirmed(int dialogTag) {
		activity.openWithdrawalCredentials();
	}

	@Override
	public void onDismissed(int dialogTag) {
		//do nothing
	}
}
