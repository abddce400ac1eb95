/*
 * Sends debounced clicks on btn_tixian to MyWalletActivity.onClick, which records a track and asks
 * the presenter whether withdrawal may start. While setWithdrawEnabled(false) holds, no clicks
 * arrive.
 */
package com.hk515.mine.my_wallet.my_wallet_mvp;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class WithdrawButtonClickListener extends DebouncingOnClickListener {
	final MyWalletActivity$$ViewBinder viewBinder;
	final MyWalletActivity activity;

	WithdrawButtonClickListener(MyWalletActivity$$ViewBinder viewBinder, MyWalletActivity activity) {
		this.viewBinder = viewBinder;
		this.activity = activity;
	}

	@Override
	public void doClick(View view) {
		activity.onClick(view);
	}
}
