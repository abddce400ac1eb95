/*
 * Stream step for an article response. On success it copies the two upload tips onto the activity
 * and merges the parsed articles into the activity's shared list, then returns the same response
 * object.
 */
package com.hk515.group.studio;

import com.hk515.utils.rxtest.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Func1;

class ArticleResponseMapper implements Func1<ApiResponse, ApiResponse> {
    final ArticleListActivity activity;
    final boolean refresh;

    ArticleResponseMapper(ArticleListActivity activity, boolean isRefresh) {
        this.activity = activity;
        refresh = isRefresh;
    }

    @Override
    public ApiResponse call(ApiResponse response) {
        if (response.success) {
            JSONObject jsonObject = response.json.optJSONObject("ReturnData");
            activity.uploadHowTo = jsonObject.optString("UploadTip_1");
            activity.uploadMethod = jsonObject.optString("UploadTip_2");
            JSONArray articleJsonArray = jsonObject.optJSONArray("Articles");
            // An empty or absent array leaves the list untouched, even on refresh, so old articles
            // stay and response.data is not set.
            if (articleJsonArray != null && articleJsonArray.length() > 0) {
                // Only a refresh clears the list first; otherwise the new page is appended after
                // the existing articles.
                if (refresh) {
                    activity.articles.clear();
                }
                activity.articles.addAll(WorkingGroupApi.parseArticles(articleJsonArray));
                response.data = activity.articles;
            }
        }
        return response;
    }
}
