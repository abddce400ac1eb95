/*
 * Fills AlipayAccountActivity from the reply to an account query. When the reply succeeds with
 * data, the handler marks that an account exists, keeps the first account's ID and payment-account
 * ID, and shows the ID in masked form. When the reply succeeds with no data, the label shows the
 * add prompt instead. A failed request shows the load-layout error view.
 */
package com.hk515.mine.my_wallet;

import android.os.Handler;
import android.os.Message;

import com.hk515.entity.AccountType;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;

/**
 * 描述： 支付宝账号activity的handler
 */

class AlipayAccountHandler extends Handler {
    final AlipayAccountActivity activity;

    AlipayAccountHandler(AlipayAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    // The loading layout is dismissed only on success; on failure it is replaced
                    // by the error view instead.
                    RequestHelper.dismissLoadingForLoadLayout(activity);
                    if (msg.obj != null) {
                        ArrayList<AccountType> accountTypes = (ArrayList<AccountType>) msg.obj;
                        activity.hasAccount = true;
                        // Only the first entry of the list is used; any later entries are ignored.
                        activity.alipayAccount = accountTypes.get(0).getAccountId();
                        LogUtils.logInfo(activity.alipayAccount);
                        // The label shows the masked text from StringUtils, while alipayAccount
                        // keeps the full ID for later use.
                        activity.tvAccount.setText(StringUtils.maskAlipayAccount(activity.alipayAccount));
                        activity.paymentAccountId = accountTypes.get(0).getDoctorPaymentAccountId();
                    } else {
                        activity.tvAccount.setText("点击添加");
                    }
                } else {
                    RequestHelper.showLoadingErrorForLoadLayout(activity,activity);
                }
                break;
        }
    }
}
