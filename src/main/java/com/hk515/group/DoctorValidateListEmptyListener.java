/*
 * Dialog callback for the validation list screen in which both confirm and cancel do nothing.
 */
package com.hk515.group;

import com.hk515.utils.AppConfig;

class DoctorValidateListEmptyListener implements AppConfig.SimpleDialogCallback {

    final DoctorValidateListActivity activity;

    DoctorValidateListEmptyListener(DoctorValidateListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
