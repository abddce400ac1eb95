/*
 * Turns server replies for the add-bank-account screen into state and UI changes on its activity,
 * switching on msg.what. Case 6 records whether a withdrawal password exists and the ID card
 * number. Case 111 stores an account identifier taken from a payment-account-type list. Case 0
 * handles the reply to the add request itself. The order matters: case 0 reads
 * hasWithdrawPassword, which case 6 writes. When case 111 or case 6 fails, the load-layout error
 * view is shown; when case 0 fails, the text in msg.obj is shown as a toast.
 */
package com.hk515.mine.my_wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.docclient.R;
import com.hk515.entity.Drawcash;
import com.hk515.entity.PaymentAccountType;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 描述： 添加银行卡的handler
 */

class AddBankAccountHandler extends Handler {
    /**
     * The activity whose fields this handler reads and writes; the handler keeps a strong
     * reference to it for as long as the handler lives.
     */
    final AddBankAccountActivity activity;

    AddBankAccountHandler(AddBankAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 111:
                // The loading layout is dismissed before arg1 is checked, so it goes away whether
                // the reply succeeded or failed.
                RequestHelper.dismissLoadingForLoadLayout(activity);
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        ArrayList<PaymentAccountType> paymentAccountTypes = (ArrayList<PaymentAccountType>) msg.obj;
                        // Each pass overwrites accountIdentify, so after the loop it holds the
                        // identifier of the last entry; an empty list leaves the earlier value
                        // unchanged.
                        for (int i = 0; i < paymentAccountTypes.size(); i++) {
                            activity.accountIdentify = paymentAccountTypes.get(i).getAccountIdentify();
                        }
                        LogUtils.logInfo(activity.accountIdentify);
                    } else {
                        ToastUtils.showToast(R.string.request_fail);
                    }
                } else {
                    RequestHelper.showLoadingErrorForLoadLayout(activity,activity);
                }
                break;
            case 0:
                RequestHelper.dismissPopLoading();
                // Clicks on the add button come back on success and on failure alike, so the user
                // can retry after an error toast.
                activity.addButton.setClickable(true);
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    // hasWithdrawPassword is set from HasSet in case 6. When true, the bank name
                    // and account go back to the caller; otherwise the user is sent to
                    // WithdrawalCredentialsActivity.
                    if (activity.hasWithdrawPassword) {
                        ToastUtils.showToast("添加账号成功");
                        activity.chooseBankIntent = new Intent();
                        // These two extras carry the chosen bank label and the typed account
                        // number back to the caller through setResult below.
                        activity.chooseBankIntent.putExtra("EXTRA_BANK_NAME", activity.tvBank.getText().toString());
                        activity.chooseBankIntent.putExtra("EXTRA_BANK_ACCOUNT", activity.etBankAccount.getText().toString());
                        activity.setResult(Activity.RESULT_OK, activity.chooseBankIntent);
                    } else {
                        activity.chooseBankIntent = new Intent(activity, WithdrawalCredentialsActivity.class);
                        activity.startActivity(activity.chooseBankIntent);
                    }
                    // Both success branches close this screen; on failure it stays open so the
                    // entry can be corrected.
                    activity.finish();
                } else {
                    ToastUtils.showToast(msg.obj.toString());
                }
                break;
            case 6:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    Drawcash drawcash = (Drawcash) msg.obj;
                    // A failure here shows the load-layout error view, not a toast, unlike the
                    // failure path of case 0.
                    activity.hasWithdrawPassword = drawcash.isHasSet();
                    activity.idCard = drawcash.getIdentityCardNumber();
                } else {
                    RequestHelper.showLoadingErrorForLoadLayout(activity,activity);
                }
                break;
            default:
                break;
        }
    }
}
