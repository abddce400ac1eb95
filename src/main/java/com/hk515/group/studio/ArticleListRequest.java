/*
 * Builds the POST path for one page of articles. It queries by working group id when the activity
 * came from a studio and by doctor user id otherwise, and adds the activity's current page as
 * index params.
 */
package com.hk515.group.studio;

import android.app.Activity;

import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

class ArticleListRequest extends RequestTask {
    final ArticleListActivity activity;

    ArticleListRequest(ArticleListActivity activity, Activity act) {
        super(act);
        this.activity = activity;
    }

    @Override
    public String getApiPath() {
        String url = com.hk515.utils.rxtest.RequestHelper.postApi(activity.fromStudio ? "WorkingGroup/QueryArticles" : "DoctorUser/QueryArticles", RequestHelper.addIndexParams(new ParamsBuilder()
                .put(activity.fromStudio ? "WorkingGroupId" : "DoctorUserId", activity.entryId)
                .getParams(), activity.page));
        return url;
    }
}
