/*
 * Retry button handler that reloads the owning callback's article list, calling loadArticles with
 * true for both arguments.
 */
package com.hk515.group.studio;

import android.view.View;

class RetryLoadClickListener implements View.OnClickListener {
    final ArticleListCallback parent;

    RetryLoadClickListener(ArticleListCallback callback) {
        parent = callback;
    }

    @Override
    public void onClick(View view) {
        parent.activity.loadArticles(true, true);
    }
}
