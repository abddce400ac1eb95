/*
 * Receives the login password typed in the confirm dialog. If the activity's validatePassword
 * accepts it and no check is pending, the callback closes the dialog, sets pending, shows a
 * loading pop-up and sends the check through UserApi. The reply is posted as what 4097, which
 * EditingAlipayHandler handles.
 */
package com.hk515.mine.my_wallet;

import com.hk515.mine.set.UserApi;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

/**
 * 描述：编辑支付宝账号：输入登录密码后的回调
 */

class EditingAlipayPasswordCallback implements DialogHelper.ConfirmCallback {
    final EditingAlipayActivity activity;

    EditingAlipayPasswordCallback(EditingAlipayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // The pending flag blocks a second request while one is outstanding; the handler clears it
        // only when the password is rejected.
        if (activity.validatePassword(result.toString()) && !activity.pending) {
            DialogHelper.dismissDialog(activity.getApplicationContext());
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
