/*
 * Handles the replies on the bank-account edit screen. Case 111 stores the account identifier and
 * payment-account ID from the first entry of the queried account list. Case 4097 is the reply to
 * the password check sent by EditingBankPasswordCallback; on success it unlocks the bank and
 * account fields for editing. Case 0 is the save reply, which returns the bank name and account to
 * the caller. Failures in cases 111 and 0 show the load-layout error view, while a rejected
 * password shows a toast.
 */
package com.hk515.mine.my_wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.docclient.R;
import com.hk515.entity.AccountType;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;

import java.util.List;

/**
 * 描述：编辑银行卡账号activity的handler
 */

class EditingBankAccountHandler extends Handler {
    final EditingBankAccountActivity activity;

    EditingBankAccountHandler(EditingBankAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 111:
                RequestHelper.dismissLoadingForLoadLayout(activity);
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        List<AccountType> accountTypes = (List<AccountType>) msg.obj;
                        // Both values come from the first entry only.
                        activity.accountIdentify = accountTypes.get(0).getAccountIdentify();
                        activity.bankAccountId = accountTypes.get(0).getDoctorPaymentAccountId();
                    } else {
                        // A successful reply with no data is treated like a failed request.
                        RequestHelper.showLoadingErrorForLoadLayout(activity,activity);
                    }
                } else {
                    RequestHelper.showLoadingErrorForLoadLayout(activity,activity);
                }
                break;
            case 4097:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    // Once the password is accepted, verified is set and the save and add buttons
                    // are enabled. Both fields become editable in the main text color, and the
                    // account is prefilled from bankAccount with the cursor at the end. The bank
                    // row is enabled too, so another bank can be picked.
                    TopBarUtils.createTopbarForActivity(activity).setRightText("保存", activity);
                    activity.verified = true;
                    activity.addButton.setEnabled(true);
                    activity.bankLayout.setEnabled(true);
                    AppUtils.setEditTextEnabled(activity, activity.bankNameEdit, true);
                    AppUtils.setEditTextEnabled(activity, activity.accountEdit, true);
                    activity.bankNameEdit.setSelection(activity.bankNameEdit.length());
                    activity.bankNameEdit.setTextColor(activity.getResources().getColor(R.color.text_main));
                    activity.accountEdit.setTextColor(activity.getResources().getColor(R.color.text_main));
                    activity.accountEdit.setText(activity.bankAccount);
                    activity.accountEdit.setSelection(activity.accountEdit.length());
                    // This handler closes the password dialog only in the success branch, after
                    // the fields are unlocked.
                    DialogHelper.dismissDialog(activity);
                } else {
                    ToastUtils.showToast("登录密码输入错误");
                    // Clearing pending lets EditingBankPasswordCallback accept another password
                    // attempt.
                    activity.pending = false;
                }
                break;
            case 0:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    Intent intent = new Intent(activity, BankAccountActivity.class);
                    // The caller receives the bank label text and the edited account number as
                    // extras through setResult.
                    intent.putExtra("EXTRA_BANK_NAME", activity.bankText.getText().toString());
                    intent.putExtra("EXTRA_BANK_ACCOUNT", activity.accountEdit.getText().toString());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    // On a failed save the screen stays open and shows the load-layout error view.
                    RequestHelper.showLoadingErrorForLoadLayout(activity,activity);
                }
                break;

        }
    }
}
