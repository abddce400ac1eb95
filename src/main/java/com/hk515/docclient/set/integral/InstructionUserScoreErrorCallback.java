/*
 * Reports any Volley failure of the score request as a FAILED message with a fixed network-error
 * text, so the handler treats it like a refusal by the server.
 */
package com.hk515.docclient.set.integral;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Score/GetUserScore failed: the screen's handler says so.
 */
class InstructionUserScoreErrorCallback implements Response.ErrorListener {
    private final IntegralInstructionActivity activity;

    InstructionUserScoreErrorCallback(IntegralInstructionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.handler.obtainMessage(InstructionHandler.FAILED, "网络异常，请稍后重试").sendToTarget();
    }
}
