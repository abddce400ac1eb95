/*
 * Relays a click on its bound view to AccountSafetyActivity.onClick through doClick, after the
 * debouncing base class has dropped any repeat click that lands before it re-enables itself.
 */
package com.hk515.mine.my_wallet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AccountSafetyClickListener extends DebouncingOnClickListener {
    final AccountSafetyActivity$$ViewBinder binder;
    final AccountSafetyActivity activity;

    AccountSafetyClickListener(AccountSafetyActivity$$ViewBinder binder, AccountSafetyActivity activity) {
        super();
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onClick(view);
    }
}
