/*
 * Receives the outcome of a page load on the search screen. The results are already in
 * adapter.infoList, so this only redraws the list, picks the empty or content view, and uses arg1
 * to decide whether another page may exist.
 */
package com.hk515.docclient.information;

import android.os.Handler;
import android.os.Message;

import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

/** Search results arrived (InformationSearchRequest): arg1 news added, or -1 with the failure in obj. */
class SearchResultHandler extends Handler {
    final InformationSearchActivity activity;

    SearchResultHandler(InformationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        HttpHelper.dismissProgressDialog(activity);
        // Once the list view is gone nothing else is touched, though the dialog has already been
        // closed.
        if (activity.listView == null) {
            return;
        }
        if (msg.arg1 < 0) {
            ToastUtils.showToast((String) msg.obj);
            return;
        }
        activity.adapter.notifyDataSetChanged();
        if (activity.adapter.infoList.isEmpty()) {
            HttpHelper.showEmptyView(activity);
        } else {
            HttpHelper.showContent(activity);
        }
        // A page shorter than PAGE_SIZE is taken as the last one: an arg1 of 7 against a larger
        // PAGE_SIZE sets hasMore false and hides the footer. A full page keeps load-more on.
        if (msg.arg1 < HttpHelper.PAGE_SIZE) {
            activity.hasMore = false;
            activity.listView.hideFooter();
        } else {
            activity.hasMore = true;
            activity.listView.enableLoadMore();
        }
    }
}
