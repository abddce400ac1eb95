/*
 * Drives the Alipay edit screen, whose editing is unlocked by a login-password check. Case 111
 * stores an identifier taken from a payment-account-type list. EditingAlipayPasswordCallback sends
 * the password check, and its reply arrives as 4097; on success the account field is unlocked and
 * prefilled, and the top bar shows a save action. Case 0 handles the save reply and returns the
 * new account to the caller. Cases 4097 and 0 each post a delayed 102, which makes the account
 * field clickable and focusable again and reopens the soft keyboard.
 */
package com.hk515.mine.my_wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.docclient.R;
import com.hk515.entity.PaymentAccountType;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;

import java.util.List;

/**
 * 描述： 编辑支付宝账号activity的handler
 */

class EditingAlipayHandler extends Handler {
    final EditingAlipayActivity activity;

    EditingAlipayHandler(EditingAlipayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 111:
                RequestHelper.dismissLoadingForLoadLayout(activity);
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        List<PaymentAccountType> paymentAccountTypes = (List<PaymentAccountType>) msg.obj;
                        // Only the first entry's identifier is kept.
                        activity.paymentType = paymentAccountTypes.get(0).getAccountIdentify();
                        LogUtils.logInfo(activity.paymentType);
                    } else {
                        ToastUtils.showToast(R.string.request_fail);
                    }
                } else {
                    // Unlike the other handlers, a failed type query is shown as a toast with the
                    // server text, not as the load-layout error view.
                    ToastUtils.showToast(msg.obj.toString());
                }
                break;
            case 102:
                activity.accountEdit.setClickable(true);
                activity.accountEdit.setFocusable(true);
                AppUtils.showSoftInput(activity, activity.accountEdit);
                break;
            case 4097:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    DialogHelper.dismissDialog(activity);
                    TopBarUtils.createTopbarForActivity(activity).setRightText("保存", activity);
                    // The flag records that the password check passed for this screen.
                    activity.verified = true;
                    AppUtils.setEditTextEnabled(activity, activity.accountEdit, true);
                    AppUtils.showSoftInput(activity, activity.accountEdit);
                    // The field is prefilled from resultAccount, and the cursor is then moved to
                    // the end of the text.
                    activity.accountEdit.setText(activity.resultAccount.toString());
                    activity.accountEdit.setSelection(activity.accountEdit.length());
                    activity.removeImage.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showToast("登录密码输入错误");
                    // Clearing pending lets EditingAlipayPasswordCallback accept another attempt;
                    // on success pending is left set.
                    activity.pending = false;
                }
                // Posted after both outcomes, 500 ms later, to restore the field's focus and
                // keyboard.
                activity.handler.sendEmptyMessageDelayed(102, 500);
                break;
            case 0:
                RequestHelper.dismissPopLoading();
                // The top-right action is made clickable again whatever the save result.
                activity.findViewById(R.id.top_right).setClickable(true);
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    ToastUtils.showToast("编辑支付宝资料成功");
                    Intent intent = new Intent();
                    // The caller reads the edited account under ALIPAYACCOUNT_KEY.
                    intent.putExtra("ALIPAYACCOUNT_KEY", activity.accountEdit.getText().toString());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    ToastUtils.showToast(msg.obj.toString());
                }
                // Posted even on the success path, after finish() has been called, with a 1000 ms
                // delay.
                activity.handler.sendEmptyMessageDelayed(102, 1000);
                break;
            default:
                break;
        }
    }
}
