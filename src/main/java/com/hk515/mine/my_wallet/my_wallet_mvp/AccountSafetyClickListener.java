/*
 * Sends debounced clicks on btn_accountsafety to MyWalletActivity.onClick. That branch records a
 * click track and opens AccountSafetyActivity once the experience check passes.
 */
package com.hk515.mine.my_wallet.my_wallet_mvp;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AccountSafetyClickListener extends DebouncingOnClickListener {
	final MyWalletActivity$$ViewBinder viewBinder;
	final MyWalletActivity activity;

	AccountSafetyClickListener(MyWalletActivity$$ViewBinder viewBinder, MyWalletActivity activity) {
		this.viewBinder = viewBinder;
		this.activity = activity;
	}

	@Override
	public void doClick(View view) {
		activity.onClick(view);
	}
}
