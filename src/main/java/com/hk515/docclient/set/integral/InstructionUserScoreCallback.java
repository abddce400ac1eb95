/*
 * Turns the Score/GetUserScore answer into one message on the instruction screen's handler.
 * Success sends LOADED with the ScoreInstruction text; anything else sends FAILED with the
 * server's ReturnMessage.
 */
package com.hk515.docclient.set.integral;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Answer of Score/GetUserScore: hands the score rules (ScoreInstruction) to the screen's handler.
 */
class InstructionUserScoreCallback implements Response.Listener<JSONObject> {
    private final IntegralInstructionActivity activity;

    InstructionUserScoreCallback(IntegralInstructionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject score = response.optJSONObject("ReturnData");
        // Both a true IsSuccess and an object under ReturnData are needed; a missing IsSuccess
        // reads as false and goes to FAILED.
        if (response.optBoolean("IsSuccess") && score != null) {
            activity.handler.obtainMessage(InstructionHandler.LOADED, score.optString("ScoreInstruction")).sendToTarget();
        } else {
            activity.handler.obtainMessage(InstructionHandler.FAILED, response.optString("ReturnMessage")).sendToTarget();
        }
    }
}
