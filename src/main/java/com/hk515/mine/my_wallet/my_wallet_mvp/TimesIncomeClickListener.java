/*
 * Sends debounced clicks on tv_price_times to MyWalletActivity.onClick. That id shares the
 * rl_times_consult branch, which opens payment history with model 1.
 */
package com.hk515.mine.my_wallet.my_wallet_mvp;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TimesIncomeClickListener extends DebouncingOnClickListener {
	final MyWalletActivity$$ViewBinder viewBinder;
	final MyWalletActivity activity;

	TimesIncomeClickListener(MyWalletActivity$$ViewBinder viewBinder, MyWalletActivity activity) {
		this.viewBinder = viewBinder;
		this.activity = activity;
	}

	@Override
	public void doClick(View view) {
		activity.onClick(view);
	}
}
