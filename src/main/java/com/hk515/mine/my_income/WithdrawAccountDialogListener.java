/*
 * Offers to set up a withdrawal account, passing the doctor's ID card number along to the account
 * safety screen.
 */
package com.hk515.mine.my_income;

import android.content.Intent;

import com.hk515.mine.my_wallet.AccountSafetyActivity;
import com.hk515.utils.DialogHelper;

/**
 * "您还未设置提现账户": "马上设置" opens account safety with the ID card number.
 */
class WithdrawAccountDialogListener implements DialogHelper.ChoiceCallback {
    final MyIncomeActivity activity;

    WithdrawAccountDialogListener(MyIncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int position) {
        // The clicked position is ignored, so any confirm opens the account safety screen.
        Intent intent = new Intent(activity, AccountSafetyActivity.class);
        // The number is whatever MyIncomeHandler last stored from the what 1 reply, sent under the
        // key "identityCardNumber".
        intent.putExtra("identityCardNumber", activity.identityCardNumber);
        activity.startActivity(intent);
    }

    @Override
    public void onDismissed(int position) {
    }
}
