/*
 * Handles the answer to one switch change and holds the requested state and its type. On success,
 * the state is saved and configSaved records whether saving worked. On failure, the server message
 * is shown and the switch is set back. configLoaded is cleared around that setChecked, so the
 * switch listener does not send another update.
 */
package com.hk515.docclient.set;

import com.android.volley.Response;
import com.hk515.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of api/UserOther/Open|CloseUserMessagePush: the new state is kept, or the switch turns
 * back.
 */
class PushSwitchUpdateHandler implements Response.Listener<JSONObject> {
    private final MessageCallSetActivity activity;
    private final boolean isOpen;
    private final int type;

    PushSwitchUpdateHandler(MessageCallSetActivity activity, boolean isOpen, int type) {
        this.activity = activity;
        this.isOpen = isOpen;
        this.type = type;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response.optBoolean("IsSuccess")) {
            try {
                activity.saveConfig(isOpen, type);
                activity.configSaved = true;
            } catch (JSONException e) {
                activity.configSaved = false;
            }
            return;
        }
        ToastUtils.showToast(response.optString("ReturnMessage"));
        activity.configLoaded = false;
        (type == 1 ? activity.informationSwitch : activity.privateLetterSwitch).setChecked(!isOpen);
        activity.configLoaded = true;
    }
}
