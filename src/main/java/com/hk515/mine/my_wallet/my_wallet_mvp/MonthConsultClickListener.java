/*
 * Sends debounced clicks on the rl_month_consult row to MyWalletActivity.onClick, which tracks the
 * click and opens payment history with model 2.
 */
package com.hk515.mine.my_wallet.my_wallet_mvp;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MonthConsultClickListener extends DebouncingOnClickListener {
	final MyWalletActivity$$ViewBinder viewBinder;
	final MyWalletActivity activity;

	MonthConsultClickListener(MyWalletActivity$$ViewBinder viewBinder, MyWalletActivity activity) {
		this.viewBinder = viewBinder;
		this.activity = activity;
	}

	@Override
	public void doClick(View view) {
		activity.onClick(view);
	}
}
