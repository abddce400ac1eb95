package com.hk515.docclient.set.personaldata;

import android.content.Intent;
import android.view.View;

/** The fans row opens the list of the doctors who follow this one (type 1). */
class FansClickListener implements View.OnClickListener {
    private final PersonalDataActivity activity;

    FansClickListener(PersonalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, DoctorListActivity.class);
        intent.putExtra(DoctorListActivity.KEY_TYPE, 1);
        activity.startActivity(intent);
    }
}
