/*
 * Opens the screen with new patients' requests from the index activity's title bar. The index
 * activity serves as the intent's context, and the intent carries no extras or flags.
 */
package com.hk515.docclient.patientservice;

import android.content.Intent;
import android.view.View;

import com.hk515.main.PatientValidateActivity;

/**
 * 标题栏右边按钮：新患者的请求（com.hk515.main.PatientValidateActivity）
 */
class IndexRightClickListener implements View.OnClickListener {
    private final PatientServiceIndexActivity activity;

    IndexRightClickListener(PatientServiceIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, PatientValidateActivity.class));
    }
}
