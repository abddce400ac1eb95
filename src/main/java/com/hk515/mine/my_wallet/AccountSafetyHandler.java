/*
 * Applies the withdrawal-credential status reply to AccountSafetyActivity on the handler's looper.
 * A successful, non-null reply copies into the activity whether credentials exist and the ID card
 * number, sets needReload, picks the password row's label and makes that row visible. A failed
 * reply or an empty result shows the load layout's error state instead.
 */
package com.hk515.mine.my_wallet;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.entity.Drawcash;
import com.hk515.utils.RequestHelper;

class AccountSafetyHandler extends Handler {
    final AccountSafetyActivity activity;

    AccountSafetyHandler(AccountSafetyActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch(message.what) {
            case AccountSafetyActivity.requestCode:
                if(message.arg1 == RequestHelper.SUCCESS) {
                    if(message.obj != null) {
                        // The loading overlay is dismissed only on this path; both error paths
                        // replace it through showLoadingErrorForLoadLayout.
                        RequestHelper.dismissLoadingForLoadLayout(this.activity);
                        Drawcash drawcash = (Drawcash) message.obj;
                        // This flag picks the label below: true shows the change-password text,
                        // false the set-credentials text.
                        this.activity.hasWithdrawPassword = drawcash.isHasSet();
                        this.activity.idCard = drawcash.getIdentityCardNumber();
                        this.activity.needReload = true;
                        if(this.activity.hasWithdrawPassword) {
                            this.activity.tv_password.setText("修改提现密码");
                        } else {
                            this.activity.tv_password.setText("设置提现凭证");
                        }

                        this.activity.rl_setwithdrawpassword.setVisibility(View.VISIBLE);
                    } else {
                        RequestHelper.showLoadingErrorForLoadLayout(this.activity, this.activity);
                    }
                } else {
                    RequestHelper.showLoadingErrorForLoadLayout(this.activity, this.activity);
                }
            default:
        }
    }
}
