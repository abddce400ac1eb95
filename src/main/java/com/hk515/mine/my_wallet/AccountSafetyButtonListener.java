/*
 * Forwards clicks on an account-safety view to AccountSafetyActivity.onClick; the debouncing base
 * class ignores clicks that arrive before its posted re-enable, so a fast double tap runs onClick
 * only once.
 */
package com.hk515.mine.my_wallet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AccountSafetyButtonListener extends DebouncingOnClickListener {
    final AccountSafetyActivity$$ViewBinder binder;
    final AccountSafetyActivity activity;

    AccountSafetyButtonListener(AccountSafetyActivity$$ViewBinder binder, AccountSafetyActivity activity) {
        super();
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onClick(view);
    }
}
