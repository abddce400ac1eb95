/*
 * Empties the name field; where FindDoctorNameTextWatcher is attached, the clear icon is then
 * hidden because the length is 0.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.View;

/**
 * 清除医生姓名
 */
class FindDoctorClearClickListener implements View.OnClickListener {
    private final ContactsFindDoctorActivity activity;

    FindDoctorClearClickListener(ContactsFindDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.nameEdit.setText("");
    }
}
