/*
 * Appends the parsed rows to the adapter's list in the order received. isFirstItem picks the mode:
 * a single-record fill leaves paging alone, while a page answer may advance pageNumber and end
 * loading.
 */
package com.hk515.docclient.information;

import com.android.volley.Response;
import com.hk515.entity.CollectionModel;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The doctor's collected documents (CollectionRecord/GetCollectionList) are added to the list: a
 * page (the next page is asked for after it), or the one record that fills a removed row.
 */
class CollectionListCallback implements Response.Listener<JSONObject> {
    final CollectionListActivity activity;
    /**
     * When true, the answer does not count as a page, so pageNumber and the no-more footer stay
     * unchanged.
     */
    final boolean isFirstItem;

    CollectionListCallback(CollectionListActivity activity, boolean isFirstItem) {
        this.activity = activity;
        this.isFirstItem = isFirstItem;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Both list indicators stop first, so a failed answer does not leave them spinning.
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        if (!response.optBoolean("IsSuccess")) {
            // The progress dialog is dismissed here only on failure.
            HttpHelper.dismissProgressDialog(activity);
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        JSONArray rows = response.optJSONArray(HttpHelper.XDATAS);
        // A missing array counts as zero rows.
        int count = rows == null ? 0 : rows.length();
        for (int i = 0; i < count; i++) {
            JSONObject row = rows.optJSONObject(i);
            CollectionModel collection = new CollectionModel();
            collection.setId(row.optLong("ContentId"));
            collection.setTitle(row.optString("Title"));
            collection.setUrl(row.optString("CollectionUrl"));
            activity.adapter.colletionList.add(collection);
        }
        if (!isFirstItem) {
            // pageNumber moves on only when rows arrived, so an empty page is requested again on
            // the next load.
            if (count > 0) {
                activity.pageNumber++;
            }
            // A page shorter than 20 rows ends paging. For example, 20 rows keep load-more on,
            // while 19 shows no more.
            if (count < 20) {
                activity.listView.showNoMore();
            }
        }
        activity.adapter.notifyDataSetChanged();
        // The empty view depends on the whole list, not on this answer, so a later empty page
        // keeps earlier rows in view.
        if (activity.adapter.colletionList.isEmpty()) {
            HttpHelper.showEmptyView(activity);
        } else {
            HttpHelper.showContent(activity);
        }
    }
}
