/*
 * Starts a doctor search by city, department and name. The static search is shared by the button
 * and the field's enter key.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.content.Intent;
import android.view.View;

/**
 * 查找：按地区、科室、姓名查医生
 */
class FindDoctorSearchClickListener implements View.OnClickListener {
    private final ContactsFindDoctorActivity activity;

    FindDoctorSearchClickListener(ContactsFindDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        search(activity);
    }

    static void search(ContactsFindDoctorActivity activity) {
        // readDoctorName runs before the extras are filled, so any change it makes to doctorName
        // is what gets sent.
        activity.readDoctorName();
        Intent intent = new Intent(activity, SearchDoctorResultActivity.class);
        intent.putExtra("INTENT_KEY_CITY_ID", activity.cityId);
        intent.putExtra("INTENT_KEY_DEPARTMENT_ID", activity.departmentId);
        intent.putExtra("INTENT_KEY_DOCTOR_NAME", activity.doctorName);
        activity.startActivity(intent);
    }
}
