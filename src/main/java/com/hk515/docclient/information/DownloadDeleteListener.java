/*
 * Handles the answer to deleting a download. Every row whose id matches the returned DocumentId is
 * dropped, and the rows listed in the answer are appended. Each cached page from 1 to pageNo is
 * overwritten with empty text, then the list is redrawn.
 */
package com.hk515.docclient.information;

import com.android.volley.Response;
import com.hk515.download.DownloadInfo;
import com.hk515.util.CacheUtil;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A download was taken off the list (MedicalDocument/DeleteMedicalDocumentDownload): its row goes,
 * the record the answer brings fills the list's end, and the cached pages, now stale, go.
 */
class DownloadDeleteListener implements Response.Listener<JSONObject> {
    final DocumentDownloadListActivity activity;

    DownloadDeleteListener(DocumentDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The deleting flag is reset before the success check, so a failed answer resets it too.
        activity.deleting = false;
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        JSONObject result = response.optJSONObject(HttpHelper.XDATAS);
        // The returned id is compared as a long with each row's getDocumentId; a missing key gives
        // 0.
        long deleted = result.optLong("DocumentId");
        for (Iterator<DownloadInfo> it = activity.downloadList.iterator(); it.hasNext(); ) {
            if (it.next().getDocumentId() == deleted) {
                it.remove();
            }
        }
        JSONArray rows = result.optJSONArray("List");
        // A row that is not an object stops the appending; rows added before it stay.
        try {
            for (int i = 0; rows != null && i < rows.length(); i++) {
                activity.downloadList.add(activity.parseDownloadInfo(rows.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        // Every loaded page is blanked, because removing one row shifts what each cached page
        // would hold.
        for (int page = 1; page <= activity.pageNo; page++) {
            CacheUtil.save(activity.getApplicationContext(), "", "MedicalDocument/GetMedicalDocumentDownloadList" + page, null);
        }
        activity.adapter.notifyDataSetChanged();
        ToastUtils.showToast("删除成功");
        if (activity.downloadList.isEmpty()) {
            HttpHelper.showEmptyView(activity);
        }
    }
}
