/*
 * Click listener that starts IntegralInstructionActivity from the score manager screen with a
 * plain explicit intent carrying no extras.
 */
package com.hk515.docclient.set.integral;

import android.content.Intent;
import android.view.View;

/**
 * "积分说明": the score rules.
 */
class InstructionClickListener implements View.OnClickListener {
    private final IntegralManagerActivity activity;

    InstructionClickListener(IntegralManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, IntegralInstructionActivity.class));
    }
}
