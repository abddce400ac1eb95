/*
 * Retries a failed first load from the error screen by restarting at page 1 with the loading
 * overlay.
 */
package com.hk515.annoumcement;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final AnnoumcementHandler handler;

    RetryClickListener(AnnoumcementHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.fragment.pageIndex = 1;
        handler.fragment.loadInitialData();
    }
}
