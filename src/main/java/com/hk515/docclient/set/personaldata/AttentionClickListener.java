package com.hk515.docclient.set.personaldata;

import android.content.Intent;
import android.view.View;

/** The follows row opens the list of the doctors this one follows (type 2). */
class AttentionClickListener implements View.OnClickListener {
    private final PersonalDataActivity activity;

    AttentionClickListener(PersonalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, DoctorListActivity.class);
        intent.putExtra(DoctorListActivity.KEY_TYPE, 2);
        activity.startActivity(intent);
    }
}
