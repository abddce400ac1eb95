/*
 * Handles the Volley reply for one activity's detail. A failed or dataless reply only shows the
 * server's message; a good one fills info and then messages the handler.
 */
package com.hk515.docclient.discover;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.hk515.entity.CarouselInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/** The activity asked for by id arrived: it becomes the screen's info, which the handler shows. */
class AnnoumcementDetailCallback implements Response.Listener<JSONObject> {
    private final AnnoumcementDetailActivity activity;

    AnnoumcementDetailCallback(AnnoumcementDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject data = response.optJSONObject(HttpHelper.XDATAS);
        // Both failure cases leave info untouched and send no message.
        if (!response.optBoolean("IsSuccess") || data == null) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        // info is set before the message so the handler reads the new value.
        activity.info = new Gson().fromJson(data.toString(), CarouselInfo.class);
        activity.handler.sendEmptyMessage(0);
    }
}
