/*
 * Builds the POST that performs a withdrawal when WithdrawDepositActivity submits. getApiPath
 * reads the typed password, the amount and the chosen payment account id from the activity each
 * time it is called.
 */
package com.hk515.mine.my_wallet;

import android.app.Activity;

import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.rxtest.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

class AddDrawCashRequest extends RequestTask {
    final WithdrawDepositActivity activity;

    AddDrawCashRequest(WithdrawDepositActivity activity, Activity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public String getApiPath() {
        // The amount goes through Integer.parseInt, so it is sent as a whole number; the text "50"
        // is sent as 50.
        return RequestHelper.postApi("DoctorDrawCash/AddDrawCash", (new ParamsBuilder()).put("DrawCashPassword", this.activity.et_password.getText().toString()).put("Amount", Integer.valueOf(Integer.parseInt(this.activity.et_money.getText().toString()))).put("DoctorPaymentAccountId", this.activity.doctorPaymentAccountId).getParams());
    }
}
