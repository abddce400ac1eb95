/*
 * Rebuilds the category list from the home answer, reading one of two arrays by the activity's
 * flag. The empty view is shown when no rows came back.
 */
package com.hk515.docclient.information;

import com.android.volley.Response;
import com.hk515.entity.DocumentCategoryModel;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the document home (MedicalDocument/GetMedicalDocumentHome): its departments for FLAG 124,
 * its journals for FLAG 125.
 */
class CategoryDataListener implements Response.Listener<JSONObject> {
    final DocumentCategoryActivity activity;

    CategoryDataListener(DocumentCategoryActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(JSONObject response) {
        // The content view is shown before the result is checked, so it appears even when the
        // answer fails.
        HttpHelper.showContent(activity);
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        JSONObject home = response.optJSONObject("ReturnData");
        // Any flag other than 124 reads CategoryList. A missing ReturnData or a missing array
        // leaves the list empty.
        JSONArray rows = home == null ? null
                : home.optJSONArray(activity.flag == 124 ? "DepartmentList" : "CategoryList");
        // The list is cleared only after a successful answer, so a failed request keeps the
        // previous rows.
        activity.categories.clear();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            DocumentCategoryModel category = new DocumentCategoryModel();
            // The id is kept as a string; CategoryItemClickListener later parses it with
            // Long.parseLong, so it must be numeric.
            category.setId(row.optString("Id"));
            category.setCategoryName(row.optString("Name"));
            activity.categories.add(category);
        }
        activity.categoryAdapter.notifyDataSetChanged();
        if (activity.categories.isEmpty()) {
            HttpHelper.showEmptyView(activity);
        }
    }
}
