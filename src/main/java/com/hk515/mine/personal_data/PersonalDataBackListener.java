/*
 * Handles the back tap on the personal data screen: it reports RESULT_OK to the caller only when
 * the activity's dataChanged flag is set, then finishes the activity in either case.
 */
package com.hk515.mine.personal_data;

import android.app.Activity;
import android.view.View;

/**
 * 返回点击事件监听器
 */
class PersonalDataBackListener implements View.OnClickListener {

    final PersonalDataActivity activity;

    PersonalDataBackListener(PersonalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.dataChanged) {
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }
}
