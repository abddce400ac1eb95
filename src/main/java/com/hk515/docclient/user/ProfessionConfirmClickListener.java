/*
 * Returns the Intent that ProfessionItemClickListener built as result 103 and closes the picker.
 * While no row has been tapped, resultIntent is null and only a toast is shown.
 */
package com.hk515.docclient.user;

import android.view.View;

import com.hk515.utils.ToastUtils;

/**
 * "确定": the checked title goes back with result code 103.
 */
class ProfessionConfirmClickListener implements View.OnClickListener {
    private final ChooseProfessionActivity activity;

    ProfessionConfirmClickListener(ChooseProfessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.resultIntent == null) {
            ToastUtils.showToast("请选择职称");
            return;
        }
        activity.setResult(103, activity.resultIntent);
        activity.finish();
    }
}
