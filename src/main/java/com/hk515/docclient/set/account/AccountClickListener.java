/*
 * Shared click listener for the two account rows, choosing the screen by view id. The bank_account
 * row opens BankAccountActivity and alipay_account opens AlipayAccountActivity. Clicks from any
 * other view do nothing.
 */
package com.hk515.docclient.set.account;

import android.content.Intent;
import android.view.View;

import com.hk515.docclient.R;
import com.hk515.mine.my_wallet.AlipayAccountActivity;
import com.hk515.mine.my_wallet.BankAccountActivity;

/**
 * The bank row opens the bank account, the Alipay row the Alipay account (the wallet's screens).
 */
class AccountClickListener implements View.OnClickListener {
    private final AccountManageActivity activity;

    AccountClickListener(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bank_account) {
            activity.startActivity(new Intent(activity, BankAccountActivity.class));
        } else if (v.getId() == R.id.alipay_account) {
            activity.startActivity(new Intent(activity, AlipayAccountActivity.class));
        }
    }
}
