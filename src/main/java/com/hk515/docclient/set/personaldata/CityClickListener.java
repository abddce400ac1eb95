package com.hk515.docclient.set.personaldata;

import android.content.Intent;
import android.view.View;

import com.hk515.docclient.user.ChooseAreaActivity;

/**
 * The city row: province then city pickers, which answer with result code 101.
 */
class CityClickListener implements View.OnClickListener {
    private final ModifyDataActivity activity;

    CityClickListener(ModifyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, ChooseAreaActivity.class), 101);
    }
}
