/*
 * Receives the login password typed in the confirm dialog. If the activity's validatePassword
 * accepts it and no check is pending, the callback sets pending, shows a loading pop-up and sends
 * the check with code 4097, which EditingBankAccountHandler handles. Unlike the Alipay callback,
 * it leaves the dialog open here.
 */
package com.hk515.mine.my_wallet;

import com.hk515.mine.set.UserApi;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

/**
 * 描述：编辑银行卡账号：输入登录密码后的回调
 */

class EditingBankPasswordCallback implements DialogHelper.ConfirmCallback {
    final EditingBankAccountActivity activity;

    EditingBankPasswordCallback(EditingBankAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // The pending flag stops duplicate requests while one is in flight; the handler clears it
        // only when the password is rejected.
        if (activity.validatePassword(result.toString()) && !activity.pending) {
            activity.pending = true;
            RequestHelper.showPopLoading(activity);
            UserApi.validatePassword(activity, activity.handler, 4097, result.toString());
        }
    }

    /**
     * Cancelling the dialog changes no state.
     */
    @Override
    public void onCancel() {

    }
}
