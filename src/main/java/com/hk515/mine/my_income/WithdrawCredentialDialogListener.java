/*
 * Offers to set up withdrawal credentials, opening the credentials screen with the doctor's ID
 * card number.
 */
package com.hk515.mine.my_income;

import android.content.Intent;

import com.hk515.mine.my_wallet.WithdrawalCredentialsActivity;
import com.hk515.utils.DialogHelper;

/**
 * "您还未设置提现凭证": "马上设置" opens the withdrawal credentials screen.
 */
class WithdrawCredentialDialogListener implements DialogHelper.ChoiceCallback {
    final MyIncomeActivity activity;

    WithdrawCredentialDialogListener(MyIncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int position) {
        // The position is ignored, so any confirm opens the credentials screen.
        Intent intent = new Intent(activity, WithdrawalCredentialsActivity.class);
        // The key here is "EXTRA_ID_CARD", not the "identityCardNumber" key used by the account
        // dialog.
        intent.putExtra("EXTRA_ID_CARD", activity.identityCardNumber);
        activity.startActivity(intent);
    }

    @Override
    public void onDismissed(int position) {
    }
}
