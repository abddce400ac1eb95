/*
 * Receives the withdrawal request's result on the main thread for WithdrawDepositActivity. Both
 * outcomes close the popup loader and make the withdraw button clickable again. Success opens
 * SuccessWithdrawActivity with the account and amount as extras and finishes the withdraw screen;
 * failure shows the response message as a toast.
 */
package com.hk515.mine.my_wallet;

import android.content.Intent;
import android.os.Bundle;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

class WithdrawSubscriber extends ResultSubscriber {
    final WithdrawDepositActivity activity;

    WithdrawSubscriber(WithdrawDepositActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        RequestHelper.dismissPopLoading();
        this.activity.btn_withdraw.setClickable(true);
        Intent intent = new Intent(this.activity, SuccessWithdrawActivity.class);
        Bundle bundle = new Bundle();
        // Passes the masked account label that is on screen, not doctorPaymentAccountId.
        bundle.putString("EXTRA_ACCOUNT", this.activity.tv_bank.getText().toString());
        bundle.putString("EXTRA_MONEY", this.activity.et_money.getText().toString());
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
        this.activity.finish();
    }

    @Override
    public void onFailure(ApiResponse response) {
        RequestHelper.dismissPopLoading();
        this.activity.btn_withdraw.setClickable(true);
        ToastUtils.showToast(response.message);
    }
}
