/*
 * Handles the replies to AddAlipayAccountActivity's requests on the handler's looper, sharing
 * state through the activity's fields. Message 111 carries payment account types: the first
 * entry's accountIdentify is stored, and then, whatever the outcome, a messageCode message is
 * queued to open the keyboard on the account field. Message 3 stores the credential status.
 * Message 0 is the add-account reply, and it routes on that status, so message 3 has to be handled
 * before message 0 for the routing to use the server's value.
 */
package com.hk515.mine.my_wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.docclient.R;
import com.hk515.entity.Drawcash;
import com.hk515.entity.PaymentAccountType;
import com.hk515.utils.AppUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import java.util.List;

class AddAlipayAccountHandler extends Handler {
    final AddAlipayAccountActivity activity;

    AddAlipayAccountHandler(AddAlipayAccountActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 0:
                // The popup loader is closed before the result is checked, so it closes on
                // success, on an empty result and on failure alike.
                RequestHelper.dismissPopLoading();
                if(message.arg1 == RequestHelper.SUCCESS) {
                    if(message.obj != null) {
                        // hasWithdrawPassword comes from the status reply (what 3). If credentials
                        // exist, the typed account is returned to the caller; otherwise the
                        // credentials screen opens. Both paths finish this screen.
                        if(activity.hasWithdrawPassword) {
                            Intent intent = new Intent();
                            intent.putExtra("AddAlipayAccount", activity.accountInput);
                            this.activity.setResult(Activity.RESULT_OK, intent);
                        } else {
                            Intent intent = new Intent(activity, WithdrawalCredentialsActivity.class);
                            activity.startActivity(intent);
                        }

                        activity.finish();
                    } else {
                        ToastUtils.showToast(R.string.request_fail);
                    }
                } else {
                    // On failure, obj is read as the error text, so it must be non-null here.
                    ToastUtils.showToast(message.obj.toString());
                }
            default:
                break;
            case 3:
                if(message.arg1 == RequestHelper.SUCCESS) {
                    Drawcash drawcash = (Drawcash) message.obj;
                    activity.hasWithdrawPassword = drawcash.isHasSet();
                    // The ID card number from the status reply is kept in idCard.
                    activity.idCard = drawcash.getIdentityCardNumber();
                } else {
                    RequestHelper.showLoadingErrorForLoadLayout(activity, activity);
                }
                break;
            case AddAlipayAccountActivity.messageCode:
                // Reached only through the delayed message queued at the end of case 111.
                AppUtils.showSoftInput(activity, activity.accountEditText);
                break;
            case 111:
                RequestHelper.dismissLoadingForLoadLayout(activity);
                if(message.arg1 == RequestHelper.SUCCESS) {
                    if(message.obj != null) {
                        // Only the first entry is read, so the reply list must hold at least one
                        // element.
                        List<PaymentAccountType> accountLists = (List) message.obj;
                        activity.accountIdentify = accountLists.get(0).getAccountIdentify();
                        LogUtils.logInfo(activity.accountIdentify);
                    } else {
                        ToastUtils.showToast(R.string.request_fail);
                    }
                } else {
                    ToastUtils.showToast(message.obj.toString());
                }

                // Sent on every outcome of case 111, so the keyboard opens 500 ms after the
                // account-type reply, whether or not it succeeded.
                this.activity.handler.sendEmptyMessageDelayed(AddAlipayAccountActivity.messageCode, 500L);
        }

    }
}
