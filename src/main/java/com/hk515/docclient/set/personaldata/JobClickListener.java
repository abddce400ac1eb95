/*
 * Opens the job-title picker with the user's current title id (as text) and title name as extras.
 * The picker's answer comes back under request code 103.
 */
package com.hk515.docclient.set.personaldata;

import android.content.Intent;
import android.view.View;

import com.hk515.docclient.user.ChooseProfessionActivity;

/**
 * The job-title row: the title picker, which answers with result code 103.
 */
class JobClickListener implements View.OnClickListener {
    private final ModifyDataActivity activity;

    JobClickListener(ModifyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ChooseProfessionActivity.class);
        intent.putExtra("ProfessionId", String.valueOf(activity.user.getProfessionId()));
        intent.putExtra("ProfessionName", activity.user.getProfession());
        activity.startActivityForResult(intent, 103);
    }
}
