/*
 * On a successful reply it reads Score from ReturnData, keeps it in userScore and shows it as
 * text. A missing ReturnData sets the balance to 0, and a failed reply changes nothing.
 */
package com.hk515.docclient.information;

import com.android.volley.Response;

import org.json.JSONObject;

/** Shows the doctor's score balance (Score/GetUserScore). */
class UserScoreListener implements Response.Listener<JSONObject> {
    final DocumentDownloadActivity activity;

    UserScoreListener(DocumentDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response.optBoolean("IsSuccess")) {
            JSONObject score = response.optJSONObject("ReturnData");
            activity.userScore = score == null ? 0 : score.optInt("Score");
            activity.userScoreText.setText("" + activity.userScore);
        }
    }
}
