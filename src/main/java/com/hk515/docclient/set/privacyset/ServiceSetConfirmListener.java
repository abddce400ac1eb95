package com.hk515.docclient.set.privacyset;

import android.view.View;

/**
 * "确定": an opened service is sent once its numbers pass the checks; a closed one as it is.
 */
class ServiceSetConfirmListener implements View.OnClickListener {
    private final PatientServiceSetActivity activity;

    ServiceSetConfirmListener(PatientServiceSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.openServiceBox.isChecked()) {
            activity.submitServiceConfig(false, activity.acceptCount, activity.price);
        } else if (activity.validateInputs()) {
            activity.submitServiceConfig(true, Integer.parseInt(activity.acceptCountEdit.getText().toString()),
                    Integer.parseInt(activity.priceEdit.getText().toString()));
        }
    }
}
