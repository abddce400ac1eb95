/*
 * Opens the province picker for a result under request code 1; the department picker uses 2, so
 * the activity can tell the two results apart.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.content.Intent;
import android.view.View;

/**
 * 选择地区：省份列表
 */
class FindDoctorCityClickListener implements View.OnClickListener {
    private final ContactsFindDoctorActivity activity;

    FindDoctorCityClickListener(ContactsFindDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, SelectProvinceActivity.class), 1);
    }
}
