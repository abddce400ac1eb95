/*
 * Retry click handler for the payment-record error layout: it clears records, shows the loading
 * layout and calls requestRecords on the handler's activity again.
 */
package com.hk515.main;

import android.view.View;

import com.hk515.utils.RequestHelper;

class PaymentRetryListener implements View.OnClickListener {

    final PaymentRecordsHandler handler;

    PaymentRetryListener(PaymentRecordsHandler h) {
        handler = h;
    }

    @Override
    public void onClick(View v) {
        handler.activity.records.clear();
        RequestHelper.showLoadingForLoadLayout(handler.activity);
        handler.activity.requestRecords();
    }
}
