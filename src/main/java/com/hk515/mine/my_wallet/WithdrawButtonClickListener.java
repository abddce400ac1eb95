/*
 * Routes debounced clicks from views bound for WithdrawDepositActivity into that activity's
 * onClick. The ButterKnife base class ignores repeat clicks that arrive in quick succession.
 */
package com.hk515.mine.my_wallet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class WithdrawButtonClickListener extends DebouncingOnClickListener {
	final WithdrawDepositActivity$$ViewBinder viewBinder;
	final WithdrawDepositActivity activity;

	WithdrawButtonClickListener(WithdrawDepositActivity$$ViewBinder viewBinder, WithdrawDepositActivity activity) {
		this.viewBinder = viewBinder;
		this.activity = activity;
	}

	@Override
	public void doClick(View view) {
		activity.onClick(view);
	}
}
