/*
 * Forwards to PrivateLetterChatActivity. The DoctorInfo in the "doctor" extra becomes the chat
 * type 1 extras that PrivateLetterContacts also builds, and then this activity finishes without
 * showing a screen of its own.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hk515.entity.DoctorInfo;

/**
 * 给推荐医生发私信：打开与他的私信（"doctor" 为所选医生）
 */
public class PrivateLetterSendActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DoctorInfo doctor = (DoctorInfo) getIntent().getSerializableExtra("doctor");
        if (doctor != null) {
            Intent intent = new Intent(this, PrivateLetterChatActivity.class);
            intent.putExtra("INTENT_KEY_CHAT_TYPE", 1);
            intent.putExtra("INTENT_KEY_OPPOSITE_ID", doctor.getId());
            intent.putExtra("INTENT_KEY_OPPOSITE_NAME", doctor.getName());
            intent.putExtra("INTENT_KEY_OPPOSITE_AVATAR_URL", doctor.getPhotoPath());
            startActivity(intent);
        }
        // Reached even without a doctor, so a missing extra just closes this step with no chat
        // opened.
        finish();
    }
}
