/*
 * Handles a tap on an article row. It adds the article's id to a persisted list of read ids, then
 * opens a web page for link articles or the detail screen for the others.
 */
package com.hk515.group.studio;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.discover.DiscoverDetailActivity;
import com.hk515.entity.Article;
import com.hk515.utils.CommonWebActivity;
import com.hk515.utils.StringUtils;

class ArticleItemClickListener implements AdapterView.OnItemClickListener {
    final ArticleListActivity activity;

    ArticleItemClickListener(ArticleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Article article = activity.articles.get(position);
        String articleIdS = activity.discoverHelper.getIds(ArticleListActivity.class.getSimpleName(), true);
        // Stored ids form one string joined by "&&". Adding "&&" at the end and searching for
        // "&&"+id+"&&" matches whole ids only: "&&12&&5" plus "&&" contains "&&5&&" but not
        // "&&1&&".
        if (StringUtils.isEmpty(articleIdS) || !(articleIdS + "&&").contains("&&" + article.getId() + "&&")) {
            articleIdS += "&&";
            articleIdS += article.getId();
            // The list is kept under this activity's simple class name, so every article list
            // shares one read-id store.
            activity.discoverHelper.saveIds(ArticleListActivity.class.getSimpleName(), articleIdS, true, 15552000);
        }
        Intent intent;
        // Link articles pass their URL to CommonWebActivity. Other articles pass their id and
        // article type so the detail screen can load them.
        if (article.isTurnUrl()) {
            intent = new Intent(activity, CommonWebActivity.class);
            intent.putExtra("EXTRA_DATA", article.getTurnUrl());
        } else {
            intent = new Intent(activity, DiscoverDetailActivity.class);
            intent.putExtra("ID", article.getId());
            intent.putExtra("ACTIVITY_TYPE", article.getArticleType());
        }
        activity.startActivity(intent);
    }
}
