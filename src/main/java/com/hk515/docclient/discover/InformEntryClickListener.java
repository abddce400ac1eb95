package com.hk515.docclient.discover;

import android.content.Intent;
import android.view.View;

import com.hk515.discover.QuestionnaireActivity;

/** The questionnaires entry opens the questionnaire list (the current version's, this one's twin). */
class InformEntryClickListener implements View.OnClickListener {
    private final DiscoverIndexActivity activity;

    InformEntryClickListener(DiscoverIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, QuestionnaireActivity.class));
    }
}
