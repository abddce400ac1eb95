/*
 * When the check request fails, only canSend is cleared. agreeEnabled, sendBlockedReason and the
 * agree button are left as they were, so whatever reason text is held is shown.
 */
package com.hk515.docclient.patientservice;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 问不到能否回复：暂时不能发送（提示保持 can_not_send_message_for_now）
 */
class CanSendErrorCallback implements Response.ErrorListener {
    private final PatientServiceChatActivity activity;

    CanSendErrorCallback(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.canSend = false;
    }
}
