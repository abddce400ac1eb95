/*
 * Opens the dossier screen for the patient in this chat. The patient id comes from the chat
 * activity's static chatWithUserId field, read at click time, so it carries whatever value that
 * field holds when the button is pressed.
 */
package com.hk515.docclient.patientservice;

import android.content.Intent;
import android.view.View;

/**
 * 标题栏右边按钮：这位患者的病历档案
 */
class DossierClickListener implements View.OnClickListener {
    private final PatientServiceChatActivity activity;

    DossierClickListener(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PatientServiceDossierActivity.class);
        intent.putExtra("INTENT_KEY_PATIENT_ID", PatientServiceChatActivity.chatWithUserId);
        activity.startActivity(intent);
    }
}
