/*
 * Click handler tied to one article: each click has the owning adapter's activity build share info
 * for that article and open the share dialog with it.
 */
package com.hk515.group.studio;

import android.view.View;

import com.hk515.entity.Article;

class ArticleAdapterClickListener implements View.OnClickListener {
    final ArticleListActivity.ArticleAdapter outer;
    final Article article;

    ArticleAdapterClickListener(ArticleListActivity.ArticleAdapter outer, Article article) {
        this.outer = outer;
        this.article = article;
    }

    @Override
    public void onClick(View v) {
        outer.activity.showShareDialog(outer.activity.buildShareInfo(article));
    }
}
