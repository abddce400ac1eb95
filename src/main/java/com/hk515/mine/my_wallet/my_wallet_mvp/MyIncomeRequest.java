/*
 * Request task whose API path comes from RequestHelper.postApi with the DoctorIncome/MyIncome
 * endpoint and a null second argument. It stores the given presenter.
 */
package com.hk515.mine.my_wallet.my_wallet_mvp;

import android.app.Activity;

import com.hk515.utils.rxtest.RequestTask;
import com.hk515.utils.rxtest.RequestHelper;

class MyIncomeRequest extends RequestTask {

    final MyWalletPresenter presenter;

    MyIncomeRequest(MyWalletPresenter presenter, Activity context, int requestId) {
        super(context, requestId);
        this.presenter = presenter;
    }

    @Override
    public String getApiPath() {
        return RequestHelper.postApi("DoctorIncome/MyIncome", null);
    }
}
