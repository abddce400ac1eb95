/*
 * Result handler for one article page request. On success it advances the page, sets which swipe
 * directions are allowed, redraws the list and hides the loading view. When offline, a failure
 * shows a retry view instead.
 */
package com.hk515.group.studio;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

class ArticleListCallback extends ResultSubscriber {
    final ArticleListActivity activity;

    ArticleListCallback(ArticleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        activity.page++;
        // Only a non-empty list whose size is a multiple of 20 allows pulling up for more. For
        // example, 40 items gives BOTH, while 37 or 0 gives TOP only.
        if(activity.articles.size() % 20 == 0 && activity.articles.size() != 0) {
            activity.refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        } else {
            activity.refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        }
        activity.updateList();
        RequestHelper.dismissLoadingForLoadLayout(activity);
    }

    @Override
    public void onFailure(ApiResponse response) {
        if (RequestHelper.isOffLine(activity)) {
            RequestHelper.showLoadingErrorForLoadLayout(activity, new RetryLoadClickListener(this));
        } else {
            // When online, a failed response takes the success path, so the page still advances
            // and the current list is redrawn.
            onSuccess(response);
        }
    }
}
