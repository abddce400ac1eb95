/*
 * Handles the two buttons of the no-withdrawal-account dialog that WithdrawDepositHandler shows:
 * dismissing finishes the withdraw screen, while confirming opens AccountSafetyActivity and leaves
 * the withdraw screen open.
 */
package com.hk515.mine.my_wallet;

import android.content.Intent;

import com.hk515.utils.DialogHelper;

class AccountSetupDialogListener implements DialogHelper.ChoiceCallback {
    final WithdrawDepositHandler handler;

    AccountSetupDialogListener(WithdrawDepositHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDismissed(int which) {
        this.handler.activity.finish();
    }

    @Override
    public void onConfirmed(int which) {
        Intent intent = new Intent(this.handler.activity, AccountSafetyActivity.class);
        this.handler.activity.startActivity(intent);
    }
}
