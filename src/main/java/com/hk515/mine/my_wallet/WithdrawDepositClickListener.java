/*
 * Routes clicks on the withdraw screen's account row to WithdrawDepositActivity.onClick, with the
 * debouncing base class dropping repeat clicks that come before its re-enable.
 */
package com.hk515.mine.my_wallet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class WithdrawDepositClickListener extends DebouncingOnClickListener {
    final WithdrawDepositActivity$$ViewBinder binder;
    final WithdrawDepositActivity activity;

    WithdrawDepositClickListener(WithdrawDepositActivity$$ViewBinder binder, WithdrawDepositActivity activity) {
        super();
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onClick(view);
    }
}
