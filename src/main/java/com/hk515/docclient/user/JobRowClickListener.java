/*
 * Opens ChooseProfessionActivity with request code 103 and passes, as extras, the PositionTitleId
 * and PositionTitleName now held in step three's params; ProfessionConfirmClickListener answers
 * with result code 103.
 */
package com.hk515.docclient.user;

import android.content.Intent;
import android.view.View;

/**
 * The job-title row of step three: the title picker (result code 103).
 */
class JobRowClickListener implements View.OnClickListener {
    private final RegistThirdActivity activity;

    JobRowClickListener(RegistThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ChooseProfessionActivity.class);
        intent.putExtra("ProfessionId", activity.params.get("PositionTitleId"));
        intent.putExtra("ProfessionName", activity.params.get("PositionTitleName"));
        activity.startActivityForResult(intent, 103);
    }
}
