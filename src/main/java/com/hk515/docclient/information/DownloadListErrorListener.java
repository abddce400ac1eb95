package com.hk515.docclient.information;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.util.HttpHelper;

/** The download list could not be had: the page shows the network error, whose button asks again. */
class DownloadListErrorListener implements Response.ErrorListener, View.OnClickListener {
    final DocumentDownloadListActivity activity;

    DownloadListErrorListener(DocumentDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loading = false;
        activity.listView.stopRefresh();
        HttpHelper.showNetworkError(activity, this);
    }

    @Override
    public void onClick(View v) {
        HttpHelper.showLoading(activity);
        activity.loadList();
    }
}
