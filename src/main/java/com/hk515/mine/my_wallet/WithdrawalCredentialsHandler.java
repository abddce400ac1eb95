/*
 * Handles the credentials update reply for WithdrawalCredentialsActivity. It closes the popup
 * loader first. On success it returns RESULT_OK with an intent naming MyWalletActivity and
 * finishes the screen; on failure it toasts obj's text and keeps the screen open so the user can
 * try again.
 */
package com.hk515.mine.my_wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.mine.my_wallet.my_wallet_mvp.MyWalletActivity;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class WithdrawalCredentialsHandler extends Handler {
    final WithdrawalCredentialsActivity activity;

    WithdrawalCredentialsHandler(WithdrawalCredentialsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch(message.what) {
            case 0:
                RequestHelper.dismissPopLoading();
                if(message.arg1 == RequestHelper.SUCCESS) {
                    // This intent only carries the result back to the caller; setResult does not
                    // start MyWalletActivity.
                    Intent intent = new Intent(activity, MyWalletActivity.class);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    ToastUtils.showToast(message.obj.toString());
                }
            default:
        }
    }
}
