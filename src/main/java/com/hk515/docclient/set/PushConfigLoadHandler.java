/*
 * Applies the loaded push settings to the two switches and saves each one through saveConfig.
 * configLoaded is set only after the loop, so the switch listeners ignore the setChecked calls
 * made here and send no update requests. It is also set after a parse error, so the switches react
 * to the user from then on.
 */
package com.hk515.docclient.set;

import com.android.volley.Response;
import com.hk515.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of api/UserOther/GetUserMessagePushConfig (rows UserMessagePushConfigType, IsOpen): shows
 * both switches and keeps them for this user.
 */
class PushConfigLoadHandler implements Response.Listener<JSONObject> {
    private final MessageCallSetActivity activity;

    PushConfigLoadHandler(MessageCallSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONArray rows = response.optJSONArray("ReturnData");
        // A failed answer or a missing row array leaves configLoaded unset, so switch changes do
        // not send updates.
        if (!response.optBoolean("IsSuccess") || rows == null) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        try {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                int type = row.getInt("UserMessagePushConfigType");
                boolean open = row.getBoolean("IsOpen");
                // Type 1 drives informationSwitch and type 4 drives privateLetterSwitch. Any other
                // type is skipped and not saved.
                if (type == 1) {
                    activity.informationSwitch.setChecked(open);
                } else if (type == 4) {
                    activity.privateLetterSwitch.setChecked(open);
                } else {
                    continue;
                }
                activity.saveConfig(open, type);
            }
        } catch (JSONException e) {
            ToastUtils.showToast("数据解析失败");
        }
        activity.configLoaded = true;
    }
}
