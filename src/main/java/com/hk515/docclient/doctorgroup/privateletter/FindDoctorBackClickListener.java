/*
 * exitByBack is set before finish, so whatever the activity does while finishing already sees the
 * flag as true.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.View;

/**
 * 返回：与返回键一样，清除保存的查询条件
 */
class FindDoctorBackClickListener implements View.OnClickListener {
    private final ContactsFindDoctorActivity activity;

    FindDoctorBackClickListener(ContactsFindDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitByBack = true;
        activity.finish();
    }
}
