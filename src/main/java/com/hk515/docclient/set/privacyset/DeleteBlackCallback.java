/*
 * Success listener for the blacklist removal, built once per row with the BlackInfo it removes. It
 * first closes the shared progress dialog, then either shows the server message or drops that row
 * through BlackListActivity.removeBlackInfo.
 */
package com.hk515.docclient.set.privacyset;

import com.android.volley.Response;
import com.hk515.entity.BlackInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Answer of SNS/DeleteBlacklist: the row goes from the list.
 */
class DeleteBlackCallback implements Response.Listener<JSONObject> {
    private final BlackListActivity activity;
    /**
     * The entry this request was sent for; it leaves the activity's list only on a successful
     * answer.
     */
    private final BlackInfo blackInfo;

    DeleteBlackCallback(BlackListActivity activity, BlackInfo blackInfo) {
        this.activity = activity;
        this.blackInfo = blackInfo;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.dismissProgressDialog();
        // optBoolean gives false when IsSuccess is missing, so a malformed answer counts as a
        // failure and the row stays.
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        ToastUtils.showToast("已移出黑名单");
        activity.removeBlackInfo(blackInfo);
    }
}
