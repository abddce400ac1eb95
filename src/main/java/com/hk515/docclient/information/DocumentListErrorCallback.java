package com.hk515.docclient.information;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.util.HttpHelper;

/** The document list could not be had: the page shows the network error, whose button asks again. */
class DocumentListErrorCallback implements Response.ErrorListener, View.OnClickListener {
    final DocumentSearchActivity activity;

    DocumentListErrorCallback(DocumentSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.listView.stopLoadMore();
        HttpHelper.showNetworkError(activity, this);
    }

    @Override
    public void onClick(View v) {
        HttpHelper.showProgress(activity);
        activity.loadList();
    }
}
