/*
 * Sends debounced clicks on the rl_times_consult row to MyWalletActivity.onClick, which records a
 * track and opens payment history with model 1.
 */
package com.hk515.mine.my_wallet.my_wallet_mvp;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TimesConsultClickListener extends DebouncingOnClickListener {
	final MyWalletActivity$$ViewBinder viewBinder;
	final MyWalletActivity activity;

	TimesConsultClickListener(MyWalletActivity$$ViewBinder viewBinder, MyWalletActivity activity) {
		this.viewBinder = viewBinder;
		this.activity = activity;
	}

	@Override
	public void doClick(View view) {
		activity.onClick(view);
	}
}
