/*
 * Reads the follow relationship from the response and sets canSend, the flag the chat's send
 * actions check.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 关注关系（SNS/GetAttentionType）：互相关注（AttentionType 3）才能私信
 */
class AttentionTypeSuccessListener implements Response.Listener<JSONObject> {
    private final PrivateLetterChatActivity activity;

    AttentionTypeSuccessListener(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("ReturnData");
        // All three conditions must hold: IsSuccess is true, ReturnData is present and
        // AttentionType is 3. AttentionType 1, or a missing ReturnData that reads as 0, leaves
        // canSend false.
        if (response.optBoolean("IsSuccess") && data != null && data.optInt("AttentionType") == 3) {
            activity.canSend = true;
        } else {
            // 提示保持 fetchAttentionType 设的 can_not_send_message_for_now
            activity.canSend = false;
        }
    }
}
