package com.hk515.mine.patient_evaluate;

import com.hk515.utils.DialogHelper;

/**
 * Only the confirm button sends the appeal; dismissing the dialog sends nothing.
 */
class AppealDialogListener implements DialogHelper.ChoiceCallback {

    final EvaluateAppealActivity activity;

    AppealDialogListener(EvaluateAppealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int viewId) {
        activity.submitAppeal();
    }

    @Override
    public void onDismissed(int viewId) {

    }
}
