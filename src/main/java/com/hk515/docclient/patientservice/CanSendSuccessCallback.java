/*
 * Sending is allowed only when IsSuccess is true and ReturnData has CanSend set to true. In that
 * case agreeing stays enabled until IsAgreed is true. Any other answer disables both, and
 * sendBlockedReason is replaced only by a non-empty Reason; otherwise the previous text is kept.
 * The button is redrawn in both cases.
 */
package com.hk515.docclient.patientservice;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 能否回复这位患者（QA/CheckCanSendMessageForQADetailsView）：能则允许发送，否则提示服务器给的原因
 */
class CanSendSuccessCallback implements Response.Listener<JSONObject> {
    private final PatientServiceChatActivity activity;

    CanSendSuccessCallback(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("ReturnData");
        if (response.optBoolean("IsSuccess") && data != null && data.optBoolean("CanSend")) {
            activity.canSend = true;
            activity.agreeEnabled = !data.optBoolean("IsAgreed");
        } else {
            activity.canSend = false;
            activity.agreeEnabled = false;
            String reason = data == null ? "" : data.optString("Reason");
            if (reason.length() > 0) {
                activity.sendBlockedReason = reason;
            }
        }
        activity.updateAgreeButton();
    }
}
