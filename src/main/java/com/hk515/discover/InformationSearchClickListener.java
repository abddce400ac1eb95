/*
 * Opens DiscoverSearchActivity with a bottom-to-top entry animation. It passes along the
 * ACTIVITY_TYPE extra this screen received, or 0 if there was none.
 */
package com.hk515.discover;

import android.content.Intent;
import android.view.View;

import com.hk515.docclient.R;

class InformationSearchClickListener implements View.OnClickListener {
    final InformationActivity activity;

    InformationSearchClickListener(InformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent informationSearchIntent = new Intent(activity,
                DiscoverSearchActivity.class);
        informationSearchIntent.putExtra(
                "ACTIVITY_TYPE", activity.getIntent().getIntExtra(
                        "ACTIVITY_TYPE", 0));
        activity.startActivityWithEnterAnim(informationSearchIntent,
                R.anim.activity_in_bottom_to_top);

    }
}
