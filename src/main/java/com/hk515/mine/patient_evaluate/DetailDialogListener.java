/*
 * Choice-dialog callback for the detail screen's already-appealed notice. Neither confirming nor
 * dismissing does anything here, so the screen stays open.
 */
package com.hk515.mine.patient_evaluate;

import com.hk515.utils.DialogHelper;

class DetailDialogListener implements DialogHelper.ChoiceCallback {

    final EvaluateDetailActivity activity;

    DetailDialogListener(EvaluateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int viewId) {

    }

    @Override
    public void onDismissed(int viewId) {

    }
}
