package com.hk515.docclient.discover;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.util.HttpHelper;

/** A page could not be had: with nothing shown yet the screen offers to try again, else the list stays as it was. */
class AnnoumcementListErrorListener implements Response.ErrorListener {
    private final AnnoumcementActivity activity;

    AnnoumcementListErrorListener(AnnoumcementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HttpHelper.dismissProgressDialog(activity);
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        if (activity.announcements.isEmpty()) {
            HttpHelper.showError(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HttpHelper.showLoading(activity);
                    activity.onRefresh();
                }
            });
        } else {
            HttpHelper.showContent(activity);
        }
    }
}
