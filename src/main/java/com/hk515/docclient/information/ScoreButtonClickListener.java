package com.hk515.docclient.information;

import android.content.Intent;
import android.view.View;

/** Opens the questions that earn the news item's points (once, for news with a reward). */
class ScoreButtonClickListener implements View.OnClickListener {
    final InformationDetailActivity activity;

    ScoreButtonClickListener(InformationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.information == null || activity.information.getPridedType() != 2
                || activity.information.isGetScore()) {
            return;
        }
        Intent intent = new Intent(activity, GetIntegralActivity.class);
        intent.putExtra("DATA", activity.information);
        activity.startActivityForResult(intent, 100);
    }
}
