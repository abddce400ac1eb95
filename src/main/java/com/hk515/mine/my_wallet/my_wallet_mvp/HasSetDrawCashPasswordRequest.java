/*
 * Request task whose API path comes from RequestHelper.postApi with the
 * DoctorUser/HasSetDrawCashPassword endpoint and a null second argument. It keeps the presenter
 * beside the context and request id given to RequestTask.
 */
package com.hk515.mine.my_wallet.my_wallet_mvp;

import android.app.Activity;

import com.hk515.utils.rxtest.RequestTask;
import com.hk515.utils.rxtest.RequestHelper;

class HasSetDrawCashPasswordRequest extends RequestTask {

    final MyWalletPresenter presenter;

    HasSetDrawCashPasswordRequest(MyWalletPresenter presenter, Activity context, int requestId) {
        super(context, requestId);
        this.presenter = presenter;
    }

    @Override
    public String getApiPath() {
        return RequestHelper.postApi("DoctorUser/HasSetDrawCashPassword",null);
    }
}
