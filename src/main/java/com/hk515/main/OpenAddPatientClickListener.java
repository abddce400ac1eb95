/*
 * Opens the patient-choosing screen from today's registration screen, passing IS_PLUS_SELECT as
 * true and waiting for no result.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;

/**打开加号选择患者页面
 * */
class OpenAddPatientClickListener implements View.OnClickListener {
    private final TodayRegistrationActivity activity;

    OpenAddPatientClickListener(TodayRegistrationActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent addIntent = new Intent(activity, AddPatientActivity.class);
        addIntent.putExtra("IS_PLUS_SELECT", true);
        activity.startActivity(addIntent);
    }
}
