/*
 * On a successful delete answer, removes the row at the stored index from items and lowers
 * pageOffset by one, the reverse of the increment made when a row is added. The adapter is then
 * refreshed. A failed answer only shows the server message.
 */
package com.hk515.docclient.set;

import com.android.volley.Response;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Answer of api/UserOther/DeleteComplaint: the row goes from the list.
 */
class ComplaintDeleteListener implements Response.Listener<JSONObject> {
    private final ComplaintActivity activity;
    /**
     * A position in items, used as the List index for removal; it is not a server-side id.
     */
    private final int itemId;

    ComplaintDeleteListener(ComplaintActivity activity, int itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        activity.items.remove(itemId);
        activity.pageOffset--;
        activity.adapter.notifyDataSetChanged();
        ToastUtils.showToast("删除成功");
    }
}
