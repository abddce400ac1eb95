/*
 * Forwards clicks on a SuccessWithdrawActivity view to that activity's onClick. ButterKnife's
 * DebouncingOnClickListener drops clicks that arrive too soon after one it has handled.
 */
package com.hk515.mine.my_wallet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SuccessWithdrawClickListener extends DebouncingOnClickListener {
	final SuccessWithdrawActivity$$ViewBinder viewBinder;
	final SuccessWithdrawActivity activity;

	SuccessWithdrawClickListener(SuccessWithdrawActivity$$ViewBinder viewBinder, SuccessWithdrawActivity activity) {
		this.viewBinder = viewBinder;
		this.activity = activity;
	}

	@Override
	public void doClick(View view) {
		activity.onClick(view);
	}
}
