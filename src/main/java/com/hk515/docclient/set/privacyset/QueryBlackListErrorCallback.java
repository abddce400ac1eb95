/*
 * Error listener for the blacklist query. It passes false for both showList flags, a first flag
 * the success path never uses.
 */
package com.hk515.docclient.set.privacyset;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * SNS/QueryBlacklist failed: the network-error view with its retry.
 */
class QueryBlackListErrorCallback implements Response.ErrorListener {
    private final BlackListActivity activity;

    QueryBlackListErrorCallback(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showList(false, false);
    }
}
