/*
 * Load-more handler: it asks the activity for the next page of comments and updates the footer
 * right away, without waiting for the result.
 */
package com.hk515.discover;

import android.view.View;

/**
 * 加载更多评论点击监听器
 */
class RefreshClickListener implements android.view.View.OnClickListener {
    final DiscoverDetailActivity activity;

    RefreshClickListener(DiscoverDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadComments();
        // The second argument is true only here; the handler's result paths always pass false.
        activity.updateCommentFooter(false, true);
    }
}
