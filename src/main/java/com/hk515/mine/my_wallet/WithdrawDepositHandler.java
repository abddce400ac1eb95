/*
 * Applies the payment-account query reply to WithdrawDepositActivity on the handler's looper. A
 * successful list replaces accountTypes, and its first entry supplies the shown account text and
 * doctorPaymentAccountId. A successful reply with no data opens a dialog offering to set up an
 * account, which AccountSetupDialogListener handles. A failure shows obj's text as a toast.
 */
package com.hk515.mine.my_wallet;

import android.os.Handler;
import android.os.Message;

import com.hk515.entity.AccountType;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

import java.util.ArrayList;

class WithdrawDepositHandler extends Handler {
    final WithdrawDepositActivity activity;

    WithdrawDepositHandler(WithdrawDepositActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch(message.what) {
            case WithdrawDepositActivity.requestCode:
                if(message.arg1 == RequestHelper.SUCCESS) {
                    if(message.obj != null) {
                        this.activity.accountTypes = (ArrayList<AccountType>) message.obj;
                        // Index 0 becomes the default account; the user can pick another one
                        // through ChooseAccountActivity.
                        String paymentAccountName = this.activity.accountTypes.get(0).getPaymentAccountName();
                        String accountId = this.activity.accountTypes.get(0).getAccountId();
                        this.activity.doctorPaymentAccountId = this.activity.accountTypes.get(0).getDoctorPaymentAccountId();
                        // The Alipay name gets maskAlipayAccount; any other account name gets
                        // maskBankAccount.
                        if(paymentAccountName.equals("支付宝")) {
                            this.activity.tv_bank.setText(paymentAccountName + "  " + StringUtils.maskAlipayAccount(accountId));
                        } else {
                            this.activity.tv_bank.setText(paymentAccountName + "  " + StringUtils.maskBankAccount(accountId));
                        }
                    } else {
                        DialogHelper.showActionDialog(this.activity, 0, "您还未设置提现账户", "以后再说", "马上设置", new AccountSetupDialogListener(this));
                    }
                } else {
                    ToastUtils.showToast(message.obj.toString());
                }
            default:
        }
    }
}
