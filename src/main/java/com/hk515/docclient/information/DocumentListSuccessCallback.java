/*
 * Handles one page of the document search answer. On success each "ReturnData" row is parsed into
 * a DocumentModel and appended to the adapter's list, and the page number moves on. A page with no
 * rows ends loading more; a failed answer only shows its message.
 */
package com.hk515.docclient.information;

import com.android.volley.Response;
import com.hk515.entity.DocumentModel;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/** Adds a page of MedicalDocument/GetMedicalDocumentList to the list. */
class DocumentListSuccessCallback implements Response.Listener<JSONObject> {
    final DocumentSearchActivity activity;

    DocumentListSuccessCallback(DocumentSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.showContent(activity);
        // The content view is shown before this check, so a failed answer still takes the progress
        // view away.
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        JSONArray rows = response.optJSONArray("ReturnData");
        int count = rows == null ? 0 : rows.length();
        for (int i = 0; i < count; i++) {
            activity.adapter.documents.add(parse(rows.optJSONObject(i)));
        }
        activity.adapter.notifyDataSetChanged();
        // Only an empty page stops paging here: a short page of, say, 3 rows still advances
        // pageNumber and leaves loading more open.
        if (count > 0) {
            activity.pageNumber++;
        } else {
            activity.listView.showNoMore();
        }
        // The list can only be empty here if this page brought no rows and none were kept from
        // before.
        if (activity.adapter.documents.isEmpty()) {
            HttpHelper.showEmptyView(activity);
        }
    }

    /**
     * Missing keys become "" for the text fields, 0 for the score and false for the download flag,
     * as the opt getters give.
     */
    static DocumentModel parse(JSONObject row) {
        DocumentModel document = new DocumentModel();
        document.setId(row.optString("DocumentId"));
        document.setTitle(row.optString("Title"));
        document.setAuthor(row.optString("Author"));
        document.setDepartmentName(row.optString("DepartmentName"));
        document.setPublisher(row.optString("MedicalDocumentCategoryName"));
        document.setPublishDate(row.optString("PublishDate"));
        document.setFileSize(row.optString("FileSize"));
        document.setBusinessScore(row.optInt("BusinessScore"));
        document.setDownload(row.optBoolean("IsDownload"));
        return document;
    }
}
