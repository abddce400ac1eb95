package com.hk515.docclient.information;

import com.android.volley.Response;
import com.hk515.crypto.PasswordCipher;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * The download record is kept (MedicalDocument/AddMedicalDocumentDownload): the score it cost is
 * taken off the balance shown, and the file, whose address comes encoded, is fetched.
 */
class AddDownloadRecordListener implements Response.Listener<JSONObject> {
    final DocumentDownloadActivity activity;

    AddDownloadRecordListener(DocumentDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.dismissProgressDialog(activity);
        if (!response.optBoolean("IsSuccess")) {
            activity.downloadButton.setClickable(true);
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        JSONObject record = response.optJSONObject("ReturnData");
        activity.userScore = record.optInt("Score", activity.userScore);
        activity.userScoreText.setText("" + activity.userScore);
        activity.downloadFile(PasswordCipher.decrypt(record.optString("DownloadUrl")));
    }
}
