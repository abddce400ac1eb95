/*
 * Fills BankAccountActivity from the reply to an account query. On a successful reply with data,
 * the handler marks that an account exists and copies the first account's number, bank name,
 * branch and payment-account ID into the activity. It then shows the bank name, a space and the
 * masked number. A successful reply with no data shows the add prompt, and a failed one shows the
 * load-layout error view.
 */
package com.hk515.mine.my_wallet;

import android.os.Handler;
import android.os.Message;

import com.hk515.entity.AccountType;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;

/**
 * 描述： 银行卡账号activity的handler
 */

class BankAccountHandler extends Handler {
    final BankAccountActivity activity;

    BankAccountHandler(BankAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    RequestHelper.dismissLoadingForLoadLayout(activity);
                    if (msg.obj != null) {
                        activity.hasAccount = true;
                        ArrayList<AccountType> accountTypes = (ArrayList<AccountType>) msg.obj;
                        // Only the first entry is read; the four fields below all come from that
                        // same entry.
                        activity.bankAccountNumber = accountTypes.get(0).getAccountId();
                        activity.bankName = accountTypes.get(0).getPaymentAccountName();
                        activity.subBranchName = accountTypes.get(0).getBranchBank();
                        // The label joins the plain bank name to the masked number, while
                        // bankAccountNumber itself stays unmasked.
                        activity.tvAccount.setText(activity.bankName + " " + StringUtils.maskBankAccount(activity.bankAccountNumber));
                        activity.accountId = accountTypes.get(0).getDoctorPaymentAccountId();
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
