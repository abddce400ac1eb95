/*
 * Callback for the no-patient-selected prompt: confirming finishes the activity held by the owning
 * click listener, while dismissing does nothing.
 */
package com.hk515.main;

import com.hk515.utils.DialogHelper;

/*未选择患者时的对话框回调
 * */
class ConfirmDialogListener implements DialogHelper.ChoiceCallback {
    private final ConfirmSelectionClickListener host;

    ConfirmDialogListener(ConfirmSelectionClickListener host) {
        this.host = host;
    }

    public void onDismissed(int i) {

    }

    public void onConfirmed(int i) {
        host.activity.finish();
    }
}
