/*
 * Opens PatientServiceDossierActivity for the patient of the open chat, using the shared static
 * chatWithUserId rather than an id from the message. Taps on messages whose type is not 1 do
 * nothing.
 */
package com.hk515.docclient.patientservice;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.XmppCommonChatMessage;

/**
 * 点患者的头像：他的病历档案
 */
class AvatarClickListener implements View.OnClickListener {
    private final PatientServiceChatActivity.MessageAdapter adapter;
    private final XmppCommonChatMessage message;

    AvatarClickListener(PatientServiceChatActivity.MessageAdapter adapter, XmppCommonChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (message.getMessageType() != 1) {
            return;
        }
        Intent intent = new Intent(adapter.context, PatientServiceDossierActivity.class);
        intent.putExtra("INTENT_KEY_PATIENT_ID", PatientServiceChatActivity.chatWithUserId);
        adapter.context.startActivity(intent);
    }
}
