/*
 * Retry button for the information list's error layout. It resets to page 1 and calls loadData, so
 * InformationHandler drops old items when the next result arrives.
 */
package com.hk515.discover;

import android.view.View;

class InformationRetryListener implements View.OnClickListener {
    final InformationHandler handler;

    InformationRetryListener(InformationHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.activity.page = 1;
        handler.activity.loadData();
    }
}
