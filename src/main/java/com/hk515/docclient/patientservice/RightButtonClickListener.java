/*
 * Asks for confirmation before adding this patient to the blacklist. Only the positive button
 * calls the activity's addToBlacklist; the negative button has no listener and just closes the
 * dialog. All texts come from string resources.
 */
package com.hk515.docclient.patientservice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.hk515.docclient.R;

/**
 * 标题栏右边按钮：确认后把这位患者加入黑名单
 */
class RightButtonClickListener implements View.OnClickListener {
    private final PatientServiceDossierActivity activity;

    RightButtonClickListener(PatientServiceDossierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity).setMessage(R.string.add_blacklist_confirm)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.addToBlacklist();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }
}
