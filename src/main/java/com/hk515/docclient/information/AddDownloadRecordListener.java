package com.hk515.docclient.information;

import com.android.volley.Response;
import com.hk515.crypto.PasswordCipher;
import com.hk515.util.CacheUtil;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * The download record is kept (MedicalDocument/AddMedicalDocumentDownload): the score it cost is
 * taken off the balance shown, the cached pages of the downloads list, now stale, go, and the file,
 * whose address comes encoded, is fetched.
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
        String page = "MedicalDocument/GetMedicalDocumentDownloadList";
        for (int n = 1; !CacheUtil.getCache(activity.getApplicationContext(), page + n, null).isEmpty(); n++) {
            CacheUtil.save(activity.getApplicationContext(), "", page + n, null);
        }
        activity.downloadFile(PasswordCipher.decrypt(record.optString("DownloadUrl")));
    }
}
