/*
 * Finishes the add-patient screen when its dialog is dismissed; confirming leaves the screen open,
 * and the int argument is ignored in both cases.
 */
package com.hk515.main;

import com.hk515.utils.DialogHelper;

/*添加患者页面的对话框回调
 * */
class AddPatientDialogListener implements DialogHelper.ChoiceCallback {
    
    private final AddPatientActivity activity;

    AddPatientDialogListener(AddPatientActivity activity) {
        this.activity = activity;
    }

    public void onDismissed(int i) {
        activity.finish();
    }

    public void onConfirmed(int i) {
    }
}
