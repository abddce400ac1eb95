/*
 * Request task whose API path comes from RequestHelper.postApi with a null second argument. It
 * keeps the presenter beside the context and request id passed to RequestTask.
 */
package com.hk515.mine.my_wallet.my_wallet_mvp;

import android.app.Activity;

import com.hk515.utils.rxtest.RequestTask;
import com.hk515.utils.rxtest.RequestHelper;

class PaymentAccountsRequest extends RequestTask {

    final MyWalletPresenter presenter;

    PaymentAccountsRequest(MyWalletPresenter presenter, Activity context, int requestId) {
        super(context, requestId);
        this.presenter = presenter;
    }

    @Override
    public String getApiPath() {
        // The trailing /0 is part of the fixed path, so every call asks with the same path
        // segment.
        return RequestHelper.postApi("DoctorPaymentAccount/QueryDoctorPaymentAccounts/0", null);
    }
}
