package com.hk515.docclient.user;

import android.content.Intent;
import android.view.View;

/**
 * The city row of step three: province then city pickers (result code 101).
 */
class CityRowClickListener implements View.OnClickListener {
    private final RegistThirdActivity activity;

    CityRowClickListener(RegistThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, ChooseAreaActivity.class), 101);
    }
}
