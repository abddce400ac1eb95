/*
 * One click listener shared by the privacy-setting rows. It branches on the clicked view's id to
 * open one of five screens. Only the password screen is started for a result; the others are
 * started plainly.
 */
package com.hk515.docclient.set.privacyset;

import android.content.Intent;
import android.view.View;

import com.hk515.docclient.R;

/**
 * The rows of the privacy settings; a changed password (RESULT_OK) comes back to onActivityResult.
 */
class PrivacyItemClickListener implements View.OnClickListener {
    private final PrivacySetActivity activity;

    PrivacyItemClickListener(PrivacySetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // An id that matches none of the five rows does nothing.
        if (id == R.id.modify_password) {
            // Request code 1 is the value PrivacySetActivity.onActivityResult has to match to
            // react to a changed password.
            activity.startActivityForResult(new Intent(activity, ModifyPasswordActivity.class), 1);
        } else if (id == R.id.bind_phone) {
            activity.startActivity(new Intent(activity, BindPhoneActivity.class));
        } else if (id == R.id.patient_service_set) {
            activity.startActivity(new Intent(activity, PatientServiceSetActivity.class));
        } else if (id == R.id.remote_doctor_set) {
            activity.startActivity(new Intent(activity, RemoteDoctorSetActivity.class));
        } else if (id == R.id.black_list) {
            activity.startActivity(new Intent(activity, BlackListActivity.class));
        }
    }
}
