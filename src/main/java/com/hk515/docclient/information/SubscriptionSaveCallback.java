/*
 * Closes the progress dialog. On failure it shows the server message and stays on the page; on
 * success it shows a toast and finishes with RESULT_OK, so the caller can reload.
 */
package com.hk515.docclient.information;

import android.app.Activity;

import com.android.volley.Response;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/** The subscriptions are kept (SpecialNews/UpdateSubscriptionList): the news page reloads them. */
class SubscriptionSaveCallback implements Response.Listener<JSONObject> {
    final OrderActivity activity;

    SubscriptionSaveCallback(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.dismissProgressDialog(activity);
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        ToastUtils.showToast("订阅成功");
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
