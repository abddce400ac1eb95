/*
 * Passes clicks on the credentials screen's commit button to
 * WithdrawalCredentialsActivity.onClick; the debouncing base class stops a rapid second tap from
 * submitting twice.
 */
package com.hk515.mine.my_wallet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class WithdrawalCredentialsClickListener extends DebouncingOnClickListener {
    final WithdrawalCredentialsActivity$$ViewBinder binder;
    final WithdrawalCredentialsActivity activity;

    WithdrawalCredentialsClickListener(WithdrawalCredentialsActivity$$ViewBinder binder, WithdrawalCredentialsActivity activity) {
        super();
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onClick(view);
    }
}
