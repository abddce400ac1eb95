/*
 * Click listener that starts IntegralDetailActivity from the score manager screen with a plain
 * explicit intent carrying no extras.
 */
package com.hk515.docclient.set.integral;

import android.content.Intent;
import android.view.View;

/**
 * "积分明细": the score records.
 */
class DetailClickListener implements View.OnClickListener {
    private final IntegralManagerActivity activity;

    DetailClickListener(IntegralManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, IntegralDetailActivity.class));
    }
}
