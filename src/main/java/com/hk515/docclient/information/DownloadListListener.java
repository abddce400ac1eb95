/*
 * Handles one page of the download list, whether from the server or from the cache. Loading state
 * and the refresh indicator end first. The rows are then parsed and appended, and the page number
 * and no-more footer are set. The adapter is created when the first page arrives.
 */
package com.hk515.docclient.information;

import com.android.volley.Response;
import com.hk515.util.CacheUtil;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the doctor's downloads (MedicalDocument/GetMedicalDocumentDownloadList, or its cache)
 * is added to the list; a page of all downloads (no keywords) is cached under the page's key.
 */
class DownloadListListener implements Response.Listener<JSONObject> {
    final DocumentDownloadListActivity activity;
    final String cacheKey;

    DownloadListListener(DocumentDownloadListActivity activity, String cacheKey) {
        this.activity = activity;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.loading = false;
        HttpHelper.showContent(activity);
        activity.listView.stopRefresh();
        // A null answer stops here, after the loading state and the refresh indicator have already
        // been reset.
        if (response == null) {
            return;
        }
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        // Only an unfiltered page is cached, so a keyword search never overwrites a page of the
        // full list.
        if (activity.keywords.length() == 0) {
            CacheUtil.save(activity.getApplicationContext(), response.toString(), cacheKey, null);
        }
        JSONArray rows = response.optJSONArray(HttpHelper.XDATAS);
        int count = rows == null ? 0 : rows.length();
        try {
            for (int i = 0; i < count; i++) {
                activity.downloadList.add(activity.parseDownloadInfo(rows.getJSONObject(i)));
            }
        } catch (JSONException e) {
            ToastUtils.showToast("数据有误");
        }
        if (count > 0) {
            activity.pageNo++;
        }
        // Fewer rows than PAGE_SIZE means there is no further page, so the footer says so.
        if (count < HttpHelper.PAGE_SIZE) {
            activity.listView.showNoMore();
        }
        // The adapter is created lazily, on the first answer that gets this far.
        if (activity.adapter == null) {
            activity.adapter = activity.new DownloadAdapter(activity);
            activity.listView.setAdapter(activity.adapter);
        }
        activity.adapter.notifyDataSetChanged();
        if (activity.downloadList.isEmpty()) {
            HttpHelper.showEmptyView(activity);
        }
    }
}
