package com.hk515.docclient.set.personaldata;

import android.content.Intent;
import android.view.View;

/**
 * The title bar's "修改资料": the edit screen gets the loaded user under "Data"; its answer
 * (request code REQUEST_REFRESH) loads the data again.
 */
class ModifyDataClickListener implements View.OnClickListener {
    private final PersonalDataActivity activity;

    ModifyDataClickListener(PersonalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.user == null) {
            return;
        }
        Intent intent = new Intent(activity, ModifyDataActivity.class);
        intent.putExtra("Data", activity.user);
        activity.startActivityForResult(intent, activity.REQUEST_REFRESH);
    }
}
