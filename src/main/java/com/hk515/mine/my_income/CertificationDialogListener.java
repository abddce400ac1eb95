package com.hk515.mine.my_income;

import android.content.Intent;

import com.hk515.mine.personal_data.DoctorAuthenticateActivity;
import com.hk515.utils.DialogHelper;

/**
 * The withdraw button's certification dialogs: "马上去认证" (position 0) opens the certification
 * screen; the under-review notice (position 1) only closes.
 */
class CertificationDialogListener implements DialogHelper.ChoiceCallback {
    final MyIncomeActivity activity;

    CertificationDialogListener(MyIncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int position) {
        if (position == 0) {
            activity.startActivity(new Intent(activity, DoctorAuthenticateActivity.class));
        }
    }

    @Override
    public void onDismissed(int position) {
    }
}
