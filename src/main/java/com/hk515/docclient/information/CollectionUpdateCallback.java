package com.hk515.docclient.information;

import android.content.Intent;

import com.android.volley.Response;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Answer of CollectionRecord/AddCollection or CancelCollection: the more button shows the new
 * state, and the reader's result (code 20, "isCollected") tells the collection list of it.
 */
class CollectionUpdateCallback implements Response.Listener<JSONObject> {
    final ReadDocumentActivity activity;
    final boolean isAdd;

    CollectionUpdateCallback(ReadDocumentActivity activity, boolean isAdd) {
        this.activity = activity;
        this.isAdd = isAdd;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        ToastUtils.showToast(isAdd ? "收藏成功" : "已取消收藏");
        activity.handler.obtainMessage(0, isAdd ? 1 : 0, 0).sendToTarget();
        Intent data = new Intent();
        data.putExtra("isCollected", isAdd);
        activity.setResult(20, data);
    }
}
