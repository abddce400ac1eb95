package com.hk515.mine.patient_evaluate;

import com.hk515.utils.DialogHelper;

/**
 * The appeal has been taken: confirming or dismissing the success dialog closes the screen.
 */
class AppealDialogListener implements DialogHelper.ChoiceCallback {

    final EvaluateAppealActivity activity;

    AppealDialogListener(EvaluateAppealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int viewId) {
        activity.finish();
    }

    @Override
    public void onDismissed(int viewId) {
        activity.finish();
    }
}
