/*
 * Retry button for a failed template load: puts the load layout back into its loading state and
 * asks the activity to refresh its templates.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.utils.RequestHelper;

class VisitTemplateRetryClickListener implements View.OnClickListener {

    final VisitTemplateHandler handler;

    VisitTemplateRetryClickListener(VisitTemplateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        RequestHelper.showLoadingForLoadLayout(handler.activity);

        handler.activity.refreshTemplates();
    }
}
