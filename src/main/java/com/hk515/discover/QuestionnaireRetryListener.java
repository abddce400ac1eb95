/*
 * Retry for the questionnaire error layout. It empties the list, resets page to 1 and calls
 * initData, so the reload starts from the first page with nothing left over.
 */
package com.hk515.discover;

import android.view.View;

class QuestionnaireRetryListener implements View.OnClickListener {
    final QuestionnaireHandler handler;

    QuestionnaireRetryListener(QuestionnaireHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.activity.questionnaires.clear();
        handler.activity.page = 1;
        handler.activity.initData();
    }
}
