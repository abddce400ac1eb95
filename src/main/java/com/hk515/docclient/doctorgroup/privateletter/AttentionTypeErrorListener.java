/*
 * When the follow-relationship request fails, clears canSend, which the camera and image buttons
 * check before acting.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 关注关系取不到：暂时不能发送（提示保持 can_not_send_message_for_now）
 */
class AttentionTypeErrorListener implements Response.ErrorListener {
    private final PrivateLetterChatActivity activity;

    AttentionTypeErrorListener(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.canSend = false;
    }
}
