/*
 * Applies paged results to HistoricalPaymentRecordsActivity. Code 1001 appends a page, advances
 * page, marks date headers, and creates or refreshes the adapter. Code 1002 shows a toast and,
 * when nothing is loaded, a retry layout. Code 1003 shows the no-data layout on page 1. After
 * every code, the swipe direction follows the record count, and an empty list with no error shows
 * the no-data layout.
 */
package com.hk515.main;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.List;

class PaymentRecordsHandler extends Handler {

    final HistoricalPaymentRecordsActivity activity;

    PaymentRecordsHandler(HistoricalPaymentRecordsActivity act) {
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.refreshLayout.setRefreshing(false);
        RequestHelper.dismissLoadingForLoadLayout(activity);
        switch (msg.what) {
        case 1001:
            if (msg.obj != null) {
                RequestHelper.dismissLoadingForLoadLayout(activity);
                if (activity.isRefreshing) {
                    activity.records.clear();
                    activity.isRefreshing = false;
                }

                activity.records.addAll((List) msg.obj);
                // page advances only when data arrived, so the next request asks for the following
                // page. With obj null the counter stays where it is.
                activity.page ++;

                // Called from index 0 over the whole list, so headers are recomputed after every
                // append and after a refresh clears the list.
                activity.markDateHeaders(0, activity.records);
            }

            // The adapter is created even when obj is null, and pull-to-refresh is enabled only at
            // that point.
            if (activity.adapter == null) {
                activity.refreshLayout.setEnabled(true);
                activity.adapter = activity.new HistoryAdapter(activity.records);
                activity.listView.setAdapter(activity.adapter);
            } else {
                activity.adapter.notifyDataSetChanged();
            }
            break;
        case 1002:
            if (msg.obj != null) {
                ToastUtils.showToast((String) msg.obj);
            }
            if (activity.records.size() == 0) {
                RequestHelper.showLoadingErrorForLoadLayout(activity, new
                        PaymentRetryListener(this));
            }
            break;
        case 1003:
            // Shows the no-data layout on the first page; the empty check below covers any list
            // that ends up empty without an error.
            if (activity.page == 1) RequestHelper.showNoData(activity);
            break;
        default:
            break;
        }
        // A count that is a non-zero multiple of 20 allows pulling from both ends, so 40 records
        // allow loading more. With 35 or 0 records, only the top pull is allowed.
        if (activity.records.size() % 20 == 0 && activity.records.size() != 0) {
            activity.refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        } else {
            activity.refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        }
        // Skipped on 1002, so the retry layout shown above is not replaced by the no-data layout.
        if(activity.records.size() == 0 && msg.what != 1002) {
            RequestHelper.showNoData(activity);
        }
    }
}
